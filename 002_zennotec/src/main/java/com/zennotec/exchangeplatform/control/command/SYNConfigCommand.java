/*
 * Pushes one named local configuration to one SubServer. It reads the store under configKey from
 * the local config center, copies it into the SubServer's store of the same name, and then asks
 * that SubServer's config center to update the key.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.config.ConfigContextManager;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;

/**
 * 本地配置到远程配置命令
 * 
 */
public class SYNConfigCommand extends AbstractKeyCommand {

	private String configKey = null;

	/**
	 * 初始化配置KEY
	 * 
	 */
	public SYNConfigCommand(String configKey, String key) {

		super(key);
		this.configKey = configKey;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zennotec.exchangeplatform.control.ICommand#execute()
	 */
	@Override
	public void execute() throws Exception {

		ConfigContextManager ccm = this.context.getConfigContextManager();
		ConfigContext lcc = this.context.localConfig();
		IConfigCenter lc = lcc.getConfigCenter();

		IConfigStore lcs = lc.getConfig(this.configKey);

		ConfigContext rcc = ccm.getConfigContext(key);
		IConfigCenter rc = rcc.getConfigCenter();
		IConfigStore rcs = rc.getConfig(this.configKey);
		// The platform's filter config is passed to copy, and copy has to come before updateConfig
		// so that the update carries the newly copied contents.
		rcs.copy(lcs, this.context.getFilterConfig());
		rc.updateConfig(this.configKey);
	}

}
