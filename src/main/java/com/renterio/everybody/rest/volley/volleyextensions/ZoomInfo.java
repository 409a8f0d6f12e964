package com.renterio.everybody.rest.volley.volleyextensions;

/**
 * ZoomableComponent 가 save() 로 내주고 restore() 로 되돌려 받는 줌 상태. 아직 이를 구현한 뷰가 없어 멤버가 없다.
 */
public class ZoomInfo {
}
