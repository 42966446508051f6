#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and links all resources with Debian's aapt
# into one resource APK (target/resources.ap_) plus R.java for the app, the packages whose R the
# code imports but the tree lacks, and the libraries. Then tells Robolectric where they are.
set -euo pipefail
base="$1"
target="$base/target"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-x"
res_args=()
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aar-x/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
done
rm -rf "$target/classes/META-INF"
packages=com.realsil.sdk.bbpro:com.realsil.sdk.dfu.support:com.ba.keepalivesuit
packages=$packages:androidx.appcompat:com.google.android.material:androidx.recyclerview
packages=$packages:androidx.coordinatorlayout:androidx.fragment
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.quaterix.app
PROPS
