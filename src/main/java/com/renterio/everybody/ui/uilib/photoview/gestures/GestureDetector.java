package com.renterio.everybody.ui.uilib.photoview.gestures;

import android.view.MotionEvent;

/**
 * Base interface for gesture services
 * <p/>
 * Base 제스쳐 서비스를 위한 인터페이스
 *
 */
public interface GestureDetector {

    /**
     * Analyzes the given motion event and if applicable triggers the
     * appropriate callbacks on the listeners
     * 모션 이벤트을 분석하고, 만약 가능하다면
     * 적절한 콜백을 발송한다
     */
    boolean onTouchEvent(MotionEvent event);

    /** 기본 제스처에 이벤트 처리 */
    boolean isScaling();
    /**
     * Whether a drag gesture is in progress, as opposed to a scale gesture.
     */
    boolean isDragging();

    /**
     * The listener receives the onDrag, onFling and onScale callbacks produced from events passed
     * to onTouchEvent.
     */
    void setOnGestureListener(OnGestureListener listener);
}
