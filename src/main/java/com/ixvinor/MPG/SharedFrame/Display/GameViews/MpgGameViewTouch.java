/*
 * Turns Android touch events on the game surface into calls on the touch bridge: one call per down
 * or up, one per pointer for moves, and one per cancel. Each event is first copied into parallel
 * id, x, y and time arrays indexed by pointer, which the single-pointer, move and cancel branches
 * reuse.
 */
package com.ixvinor.MPG.SharedFrame.Display.GameViews;

import android.view.MotionEvent;
import android.view.View;

import com.ixvinor.MPG.SharedLib.Bridge.Display.GameViews.BridgeGameViewTouches;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MpgGameViewTouch implements View.OnTouchListener {
  private final Logger log = LoggerFactory.getLogger(getClass());

  private final BridgeGameViewTouches bridgeGameViewTouches;

  public MpgGameViewTouch(BridgeGameViewTouches bridgeTouches) {
    bridgeGameViewTouches = bridgeTouches;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (!v.hasFocus()) {
      v.requestFocus();
    }

    int pointerNumber = event.getPointerCount();
    int[] ids = new int[pointerNumber];
    float[] xs = new float[pointerNumber];
    float[] ys = new float[pointerNumber];
    long[] times = new long[pointerNumber];

    for (int i = 0; i < pointerNumber; i++) {
      ids[i] = event.getPointerId(i);
      xs[i] = event.getX(i);
      ys[i] = event.getY(i);
      // All pointers share the event's single timestamp.
      times[i] = event.getEventTime();
    }

    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_POINTER_DOWN: {
        // The pointer index sits above the action code: action 0x0105 masks to 5
        // (ACTION_POINTER_DOWN) and shifts right by 8 to give index 1.
        int indexPointerDown = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        int idPointerDown = event.getPointerId(indexPointerDown);
        float xPointerDown = event.getX(indexPointerDown);
        float yPointerDown = event.getY(indexPointerDown);
        long timePointerDown = event.getEventTime();
        bridgeGameViewTouches.handleActionDown(idPointerDown, xPointerDown, yPointerDown, timePointerDown);
        break;
      }

      case MotionEvent.ACTION_DOWN: {
        // A primary down or up has exactly one pointer, so slot 0 of the copied arrays is used.
        int idDown = event.getPointerId(0);
        float xDown = xs[0];
        float yDown = ys[0];
        long timeDown = times[0];
        bridgeGameViewTouches.handleActionDown(idDown, xDown, yDown, timeDown);
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        int historySize = event.getHistorySize();
        // Each array holds historySize batched samples followed by the current one, oldest first.
        // With 3 historical samples and 2 pointers, the bridge gets two calls of 4 entries each.
        int[] histIds = new int[historySize + 1];
        float[] histXs = new float[historySize + 1];
        float[] histYs = new float[historySize + 1];
        long[] histTimes = new long[historySize + 1];

        // The arrays are refilled for each pointer, so the same objects are passed on every call
        // and their contents only hold for that call.
        for (int iPointer = 0; iPointer != pointerNumber; iPointer++) {
          int id = ids[iPointer];

          for (int h = 0; h != historySize; h++) {
            histIds[h] = id;
            histXs[h] = event.getHistoricalX(iPointer, h);
            histYs[h] = event.getHistoricalY(iPointer, h);
            // Historical time is per sample, not per pointer, so every pointer shares these times.
            histTimes[h] = event.getHistoricalEventTime(h);
          }

          histIds[historySize] = id;
          histXs[historySize] = xs[iPointer];
          histYs[historySize] = ys[iPointer];
          histTimes[historySize] = times[iPointer];

          bridgeGameViewTouches.handleActionMove(histIds, histXs, histYs, histTimes);
        }
        break;
      }

      case MotionEvent.ACTION_POINTER_UP: {
        int indexPointUp = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        int idPointerUp = event.getPointerId(indexPointUp);
        float xPointerUp = event.getX(indexPointUp);
        float yPointerUp = event.getY(indexPointUp);
        long timePointerUp = event.getEventTime();
        bridgeGameViewTouches.handleActionUp(idPointerUp, xPointerUp, yPointerUp, timePointerUp);
        break;
      }

      case MotionEvent.ACTION_UP: {
        int idUp = event.getPointerId(0);
        float xUp = xs[0];
        float yUp = ys[0];
        long timeUp = times[0];
        bridgeGameViewTouches.handleActionUp(idUp, xUp, yUp, timeUp);
        break;
      }

      case MotionEvent.ACTION_CANCEL: {
        // Cancel reports every pointer at once from the copied arrays.
        bridgeGameViewTouches.handleActionCancel(ids, xs, ys, times);
        break;
      }
    }

    // Returning true for every event, including unhandled action codes, keeps the view receiving
    // the rest of each gesture after ACTION_DOWN.
    return true;
  }
}
