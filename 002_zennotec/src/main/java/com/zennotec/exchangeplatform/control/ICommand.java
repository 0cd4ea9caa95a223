package com.zennotec.exchangeplatform.control;

import com.zennotec.PlatformContext;

/**
 * <pre>
 * 命令接口  
 * </pre>
 * 
 */
public interface ICommand
{
    /**
     * 初始化
     * @param context
     * @throws Exception
     */
    public void init(PlatformContext context) throws Exception;
    
    /**
     * 执行命令
     * @throws Exception
     */
    public void execute() throws Exception;
}
