/*
 * On each timer tick, appends load and network-flow samples taken by SampleConfig to GSDKSystem's
 * shared static lists. The basic and extended groups are switched on by flags copied from the
 * config at construction.
 */
package com.tencent.gsdk.api;

import java.util.TimerTask;

final class StatsTimerTask extends TimerTask {

    private int basicEnabled;
    private int extendedEnabled;

    public StatsTimerTask(SampleConfig config) {
        this.basicEnabled = config.basicSampling;
        this.extendedEnabled = config.extendedSampling;
    }

    @Override
    public final void run() {
        // The two load lists are not null-checked, so they must exist whenever basic sampling is
        // on. Each flow list is skipped while it is null.
        if (this.basicEnabled > 0) {
            GSDKSystem.processLoadSamples.add(SampleConfig.sampleProcessLoad(GSDKSystem.appContext));
            GSDKSystem.systemLoadSamples.add(SampleConfig.sampleSystemLoad(GSDKSystem.appContext));
        }

        if (this.extendedEnabled > 0) {
            if (GSDKSystem.rxFlowSamples != null) {
                GSDKSystem.rxFlowSamples.add(SampleConfig.sampleRxFlow());
            }
            if (GSDKSystem.txFlowSamples != null) {
                GSDKSystem.txFlowSamples.add(SampleConfig.sampleTxFlow());
            }
            if (GSDKSystem.totalRxFlowSamples != null) {
                GSDKSystem.totalRxFlowSamples.add(SampleConfig.sampleTotalRxFlow());
            }
            if (GSDKSystem.totalTxFlowSamples != null) {
                GSDKSystem.totalTxFlowSamples.add(SampleConfig.sampleTotalTxFlow());
            }
            if (GSDKSystem.appFlowSamples != null) {
                GSDKSystem.appFlowSamples.add(SampleConfig.sampleAppFlow());
            }
        }

    }
}
