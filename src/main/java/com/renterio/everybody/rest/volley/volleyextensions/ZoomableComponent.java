/*
 * Combines the pan and zoom calls with ZoomInfo snapshots and a zoom-level query.
 */
package com.renterio.everybody.rest.volley.volleyextensions;

public interface ZoomableComponent extends Zoomable, Restorable<ZoomInfo> {
    public float getZoomLevel();
}
