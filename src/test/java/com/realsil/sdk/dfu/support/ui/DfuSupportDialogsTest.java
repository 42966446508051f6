/*
 * Drives the DFU support bottom sheets through console commands and checks the rows they show and
 * what they report: the work mode sheet reports a tapped mode or a cancel, the file content sheet
 * submits the selected rows as bits, and the smooth move command must bring the row it names to
 * the top of the list.
 */
package com.realsil.sdk.dfu.support.ui;

import cn.quaterix.host.ConsoleTest;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class DfuSupportDialogsTest extends ConsoleTest {

    @Test
    public void workModeSheetReportsTheTappedModeOrItsCancel() {
        // Mode 7 is expected to get a row with an empty label.
        String out = run("#workmodes [0,2,16,7]", "#tap 2");
        assertTrue(out, out.contains("row 0: \"Normal\"\n  row 1: \"Extension\"\n  row 2: \"Silent\"\n  row 3: \"\""));
        // The sheet reports the mode value of the tapped row, 16, not its row index 2.
        assertTrue(out, out.contains("work mode sheet: picked 16\nsheet closed"));
        out = run("#workmodes [0]", "#cancel");
        assertTrue(out, out.contains("work mode sheet: onCancel\nsheet closed"));
    }

    @Test
    public void fileContentSheetSubmitsTheSelectedBits() {
        // Row 1 is tapped twice and so ends unselected, leaving ids 0 and 17; their bits give 1 +
        // 131072 = 131073.
        String out = run("#filecontents [[0,\"App\"],[1,\"Patch\"],[17,\"Config\"]]", "#tap 0", "#tap 1", "#tap 1",
                "#tap 2", "#submit");
        assertTrue(out, out.contains("row 2: \"Config (Bank 1)\" [selected]"));
        assertTrue(out, out.contains("file content sheet: submitted 131073\nsheet closed"));
    }

    @Test
    public void smoothMoveBringsTheRowToTheTop() {
        String out = run("#smooth 50 20 10", "#smooth 50 20 22", "#smooth 50 20 40");
        assertTrue(out, out.contains("first visible row 10 at top 0"));
        assertTrue(out, out.contains("first visible row 22 at top 0"));
        assertTrue(out, out.contains("first visible row 40 at top 0"));
    }
}
