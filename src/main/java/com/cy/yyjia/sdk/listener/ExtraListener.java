package com.cy.yyjia.sdk.listener;

/**
 * 角色信息回调: the game hands it in through setExtraListener; the SDK calls no member of it.
 */
public interface ExtraListener {
}
