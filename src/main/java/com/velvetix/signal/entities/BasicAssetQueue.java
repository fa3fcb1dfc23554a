package com.velvetix.signal.entities;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This is a simple container for holding Assets. Once an asset is added to the container, various handlers are notified. Handlers may, in turn, retrieve the asset
 * from the queue. Whenever a handler pulls an asset from the queue, it is dropped from the queue.
 * <p>
 * Please note that since this container implements ListModel, it is possible to use this container as the data source for a list box.
 *
 */
public class BasicAssetQueue implements AssetQueue, ListModel, AssetContainer {

    /**
     * Map relating state ID to asset handlers.
     */
    protected HashMap<Integer, AssetHandler> mHandlers = new HashMap<>();

    /**
     * List of all assets currently in the queue.
     */
    protected ArrayList<Asset> mAssets = new ArrayList<>();

    /**
     * List of all the registered List Data Listener objects.
     */
    protected ArrayList<ListDataListener> mListListeners;

    /**
     * Adds an asset into the queue.This will automatically notify any handler that handles the current state of the asset.
     *
     * @param asset the asset being added into the queue.
     */
    @Override
    public void enqueue(Asset asset) {
        // Null assets are ignored, so neither list listeners nor handlers hear about them.
        if (asset != null) {
            int currentState;
            // The state is read before the asset becomes visible, so the handler notified below is
            // the one for the state at enqueue time.
            currentState = asset.getCurrentState();
            // The asset is linked to this queue before it is added to the list.
            asset.setContainer(this);
            synchronized (this) {
                mAssets.add(asset);
            }
            // List listeners are told first, so a list view sees the new last row before a handler
            // can dequeue it.
            notifyListListeners();   // Update any ListModel listeners for this object.

            // With no handler registered for the state, the asset waits in the queue until a
            // dequeue or a later notification.
            if (!notifyHandlerOfPendingAsset(currentState)) {
            }
        }
    }

    /**
     * Removes the first asset matching the input state.
     *
     * @param targetState the state of the asset being fetched.
     * @return the specified asset. If the state was not found, then this method returns null.
     */
    @Override
    public synchronized Asset dequeue(int targetState) {
        Asset result;
        result = null;

        // Scans in insertion order, so the oldest asset with the state is taken; an empty queue or
        // no match returns null.
        for (Asset asset : mAssets) {
            if (asset.getCurrentState() == targetState) {
                result = asset;
                break;
            }
        }
        if (result != null) {
            int index = mAssets.indexOf(result);
            mAssets.remove(index);
            if (mListListeners != null) {
                ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);
                for (ListDataListener listener : mListListeners) {
                    listener.intervalRemoved(event);
                }
            }
        }

        return result;
    }

    /**
     * Registers the specified handler to handle assets with the specified target state. Whenever an asset with this specific state is added to the queue, a listener
     * may retrieve the asset using the dequeue method.
     *
     * @param state   the state of the asset that this handler responds to
     * @param handler the reference to the handler that will be called whenever an asset with the specified state is added to the queue.
     * @return true if registration was successful.
     */
    @Override
    public boolean registerHander(int state, AssetHandler handler) {
        boolean result;
        result = false;
        if (handler != null) {
            // One handler per state; registering again for the same state replaces the earlier
            // handler. A null handler is rejected with false.
            mHandlers.put(state, handler);
            result = true;
        }

        return result;
    }

    /**
     * Notifies the handler for the specified state that asset(s) have been queued. The recipient of this notification may retrieve the asset using the dequeue method.
     *
     * @param state the state of the asset that this handler responds to.
     * @return true if notification was sent to a handler.
     */
    public boolean notifyHandlerOfPendingAsset(int state) {
        boolean result;
        result = false;
        // Only the single registered handler is told; it gets the state so it can call dequeue
        // with it.
        if (mHandlers.containsKey(state)) {
            AssetHandler handler;
            handler = mHandlers.get(state);
            handler.notifyOfPendingAssets(state);
            result = true;
        }

        return result;
    }

    /* Methods to implement ListModel interface. */
    @Override
    public void addListDataListener(ListDataListener listener) {
        // The listener list is created on first use; while it is null, notifyListListeners does
        // nothing.
        if (mListListeners == null) {
            mListListeners = new ArrayList<>();
        }

        mListListeners.add(listener);
    }

    @Override
    public Object getElementAt(int index) {
        Asset result;
        // Throws IndexOutOfBoundsException for an index outside 0 to getSize() - 1.
        result = mAssets.get(index);
        return result;
    }

    @Override
    public synchronized int getSize() {
        return mAssets.size();
    }

    /**
     * Notifies all the registered list data listeners.
     */
    public void notifyListListeners() {

        if (mListListeners != null) {

            // The event always names the last index. For example, 3 assets give the interval 2 to
            // 2, and an empty queue gives -1 to -1.
            ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, mAssets.size() - 1, mAssets.size() - 1);

            for (ListDataListener listener : mListListeners) {

                listener.contentsChanged(event);
            }
        }
    }

    @Override
    public void removeListDataListener(ListDataListener listener) {
        if (mListListeners != null) {
            mListListeners.remove(listener);
        }
    }


    /**
     * Called whenever an asset changes state.
     *
     * @param asset the Asset that changed state.
     */
    @Override
    public void notifyOfStateChange(Asset asset) {
        if (asset != null) {
            // The handler for the new state is told, so an asset that changes state is found by
            // that handler without being enqueued again.
            int state = asset.getCurrentState();
            notifyHandlerOfPendingAsset(state);
            notifyListListeners();
        }
    }

    @Override
    public Asset getAsset(int assetID) {
        // Always returns null; lookup by ID is not supported here.
        return null;
    }

    @Override
    public boolean postAsset(Asset asset) {
        // Posting is the same as enqueueing. It always reports true, even for a null asset, which
        // enqueue drops.
        enqueue(asset);
        return true;
    }
}
