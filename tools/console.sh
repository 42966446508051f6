#!/usr/bin/env bash
# The start: builds the project and runs the host stand-in console under Robolectric, reading one
# call a line from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" cn.quaterix.host.HostConsole
