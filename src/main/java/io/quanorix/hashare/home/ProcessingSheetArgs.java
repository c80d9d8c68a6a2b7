/*
 * Work-order arguments holding the current state as an int, plus a fixed sheet name constant.
 */
package io.quanorix.hashare.home;

/**
 * 工单
 *        state 当前状态
 */
public final class ProcessingSheetArgs {
    public static final String SHEET_NAME = "processing_sheet";

    public int state;


    public ProcessingSheetArgs(int state) {
        this.state=state;
    }
}
