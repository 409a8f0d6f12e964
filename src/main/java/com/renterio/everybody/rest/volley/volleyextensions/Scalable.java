/*
 * Declares one call to scale to a given factor around a focus point.
 */
package com.renterio.everybody.rest.volley.volleyextensions;

interface Scalable {
    public void scaleTo(float currentScale, float focusX, float focusY);
}
