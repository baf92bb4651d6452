package com.tencent.gsdk.api;

import java.util.TimerTask;

/**
 * Flags are copied at construction, so a changed SampleConfig takes effect only in a new task.
 */
final class StatsTimerTask extends TimerTask {

    private int basicEnabled;
    private int extendedEnabled;

    public StatsTimerTask(SampleConfig config) {
        this.basicEnabled = config.basicSampling;
        this.extendedEnabled = config.extendedSampling;
    }

    /**
     * Each run appends at most one sample per list. The two basic lists are not null-checked and
     * must exist while basic sampling is on; each flow list is skipped while it is null.
     */
    @Override
    public final void run() {
        long tempFlow;
        if (this.basicEnabled > 0) {
            GSDKSystem.processLoadSamples.add(SampleConfig.sampleProcessLoad(GSDKSystem.appContext));
            GSDKSystem.systemLoadSamples.add(SampleConfig.sampleSystemLoad(GSDKSystem.appContext));
        }

        if (this.extendedEnabled > 0) {
            if (GSDKSystem.rxFlowSamples != null) {
                tempFlow = (long) SampleConfig.sampleRxFlow();
                GSDKSystem.rxFlowSamples.add(tempFlow);
            }
            if (GSDKSystem.txFlowSamples != null) {
                tempFlow = (long) SampleConfig.sampleTxFlow();
                GSDKSystem.txFlowSamples.add(tempFlow);
            }
            if (GSDKSystem.totalRxFlowSamples != null) {
                tempFlow = SampleConfig.sampleTotalRxFlow();
                GSDKSystem.totalRxFlowSamples.add(tempFlow);
            }
            if (GSDKSystem.totalTxFlowSamples != null) {
                tempFlow = SampleConfig.sampleTotalTxFlow();
                GSDKSystem.totalTxFlowSamples.add(tempFlow);
            }
            if (GSDKSystem.appFlowSamples != null) {
                tempFlow = SampleConfig.sampleAppFlow();
                GSDKSystem.appFlowSamples.add(tempFlow);
            }
        }

    }
}
