/*
 * Declares calls to pan to a point and to zoom to a level from a start point.
 */
package com.renterio.everybody.rest.volley.volleyextensions;

public interface Zoomable {
    public void panTo(float originalX, float originalY);

    public void zoomTo(float currentZoom, float startX, float startY);
}
