package com.renterio.everybody.ui.uilib.photoview.gestures;

/**
 * Interface definition for a callback to be invoked when a gesture has been
 * detected.
 * <p/>
 * 콜백을 실행하기 위한 인터페이스 정의를 detected에 했다면
 *
 */
public interface OnGestureListener {

    /**
     * Callback that will be triggered in case of a detected drag event
     * 콜백은 detected 드래그 이벤트에 대한 경우에 발동한다
     *
     * @param dx The difference in the previous pointer x position to the current one
     * 이전 포인터의 x 위치를 현재위치와 비교하여 차이를 가진다
     * @param dy The difference in the previous pointer y position to the current one
     * 이전 포인터에 따라 y의 차이를 가진다
     */
    void onDrag(float dx, float dy);

    /**
     * Callback that will be triggered in case of a detected fling event
     * 콜백은 심지어 발견한 Fling을 발동시킬 것이다.
     *
     * @param velocityX The velocity of this fling with respect to x-axis
     * x축에 대한 비율로 Fling 속도를 의미한다.
     * @param velocityY The velocity of this fling with respect to y-axis
     *  y축에 대한 비율로 Fling 속도를 의미한다.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Callback that will be triggered in case of a detected scale event
     * 크기조절 이벤트를 detected했을때 콜백시킨
     *
     * @param scaleFactor The relative scale factor from the previous scaling
     * 관계 크기 조절 인자는 이전에 스케일링으로부터 나온다
     * event to his one
     * @param focusX Focal point of this scaling on the x-axis
     * 초점은 x축에서 스케일링에서 중심이 된다
     * @param focusY Focal point of this scaling on the y-axis
     * 초점은 y축에서 스케일링에서 중심이 된다.
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
