package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This inventory is used as a cache for current received purchase items during recovery operations.
 * This list and the purchase details themselves should only receive
 * Market responses from one thread. Otherwise the list should be locked.
 */
public class GPMMarketPurchaseInventory {

    /**
     * The methods here do not take lockList. Callers sharing the list across threads bracket
     * access with LockList and UnlockList, including when they use the list returned by
     * GetListPurchaseDetail.
     */
    final private ArrayList<GPMMarketPurchaseDetail> listPurchaseDetail = new ArrayList<>();

    final private Logger log = LoggerFactory.getLogger(this.getClass());

    final private ReentrantLock lockList = new ReentrantLock();

    ///////////////////////////////////////////////////////////////////////////
    public void ResetInventory(){
        log.trace("Reseting purchases cache");
        listPurchaseDetail.clear();
    }

    ///////////////////////////////////////////////////////////////////////////
    public void IncludePurchase(GPMMarketPurchaseDetail purchaseDetail) {

        listPurchaseDetail.add(purchaseDetail);

    } // end IncludePurchase()

    ///////////////////////////////////////////////////////////////////////////
    public ArrayList<GPMMarketPurchaseDetail> GetListPurchaseDetail() {
        return listPurchaseDetail;
    }

    ///////////////////////////////////////////////////////////////////////////
    public void LockList() {
        // The lock is reentrant, so the same thread may lock repeatedly. Each call needs a
        // matching UnlockList, and unlocking from a thread not holding it throws
        // IllegalMonitorStateException.
        lockList.lock();
    } // end LockList()

    ///////////////////////////////////////////////////////////////////////////
    public void UnlockList() {
        lockList.unlock();
    } // end UnlockList()

} // end GPMMarketPurchaseInventory
