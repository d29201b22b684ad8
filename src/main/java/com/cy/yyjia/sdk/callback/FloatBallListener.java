package com.cy.yyjia.sdk.callback;

/**
 * Handed to FloatBarView by the float ball that owns it; the bar calls no member of it.
 */
public interface FloatBallListener {
}
