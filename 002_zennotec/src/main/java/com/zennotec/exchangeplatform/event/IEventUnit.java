/*
 * Pairs an integer id with a handle step that may throw.
 */
package com.zennotec.exchangeplatform.event;

import com.zennotec.PlatformContext;

/**
 * 事件单元
 */
public interface IEventUnit {
    public int id();
    public void handle(PlatformContext context,IEvent event) throws Exception;
}
