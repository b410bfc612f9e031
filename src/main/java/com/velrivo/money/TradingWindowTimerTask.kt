package com.velrivo.money

import java.util.TimerTask

class TradingWindowTimerTask : TimerTask() {

    /**
     * Runs on the Timer's thread and reloads trading windows with an empty completion.
     */
    override fun run() {
        StockSnapshotUtil.loadTradingWindowListFromServer(TradingWindowRetryBlock)
    }

}
