/*
 * Builds one config object per configuration area, each constructed over the same IConfigCenter,
 * so a context gives a single view of one config center's settings. The constructor creates every
 * config eagerly and no setter replaces them, so the getters always return these same instances.
 * DataExchangeConfig is the only one that also receives another config, the DestConfig, which ties
 * the order of construction.
 */
package com.zennotec.exchangeplatform.config;

import com.zennotec.exchangeplatform.config.platform.CenterConfig;
import com.zennotec.exchangeplatform.config.platform.ConsoleUserConfig;
import com.zennotec.exchangeplatform.config.platform.DataExchangeConfig;
import com.zennotec.exchangeplatform.config.platform.DataUserConfig;
import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.exchangeplatform.config.platform.DestRouteConfig;
import com.zennotec.exchangeplatform.config.platform.DiskConfig;
import com.zennotec.exchangeplatform.config.platform.DomainConfig;
import com.zennotec.exchangeplatform.config.platform.EPkeyConfig;
import com.zennotec.exchangeplatform.config.platform.ExchangeSystemConfig;
import com.zennotec.exchangeplatform.config.platform.GlobalConfig;
import com.zennotec.exchangeplatform.config.platform.LogConfig;
import com.zennotec.exchangeplatform.config.platform.MQConfig;
import com.zennotec.exchangeplatform.config.platform.MailConfig;
import com.zennotec.exchangeplatform.config.platform.MassDataTransferConfig;
import com.zennotec.exchangeplatform.config.platform.StatusConfig;
import com.zennotec.exchangeplatform.config.platform.TransferSystemConfig;
import com.zennotec.exchangeplatform.config.platform.TriggerConfig;

public class ConfigContext {
    /**
     * Each field is assigned in the constructor, so the null initialisers only show while the
     * constructor runs.
     */
    private ConsoleUserConfig consoleUserConfig = null;
    private DataUserConfig dataUserConfig = null;
    private DestConfig destConfig = null;
    private ExchangeSystemConfig exchangeSystemConfig = null;
    private LogConfig logConfig = null;
    private MQConfig mqConfig = null;
    private TransferSystemConfig transferSystemConfig = null;
    private TriggerConfig triggerConfig = null;
    private MassDataTransferConfig mdtConfig = null;
    private EPkeyConfig epKeyConfig = null;
    private GlobalConfig globalConfig = null;
    private StatusConfig statusConfig = null;
    /**
     * Kept so callers can reach the same center that every config here was built over.
     */
    private IConfigCenter configCenter = null;
    private CenterConfig centerConfig = null;
    private DataExchangeConfig dataExchangeConfig = null;
    private DiskConfig diskConfig = null;
    private MailConfig mailConfig = null;
    private DomainConfig domainConfig = null;
    private DestRouteConfig destRouteConfig= null;
    
    /**
     * configCenter is not checked here; it is handed unchanged to every config constructor.
     */
    public ConfigContext(IConfigCenter configCenter){
    	this.configCenter = configCenter;
    	consoleUserConfig = new ConsoleUserConfig(configCenter);
    	dataUserConfig = new DataUserConfig(configCenter);
    	destConfig = new DestConfig(configCenter);
    	exchangeSystemConfig = new ExchangeSystemConfig(configCenter);
    	logConfig = new LogConfig(configCenter);
    	mqConfig = new MQConfig(configCenter);
    	transferSystemConfig = new TransferSystemConfig(configCenter);
    	triggerConfig = new TriggerConfig(configCenter);
    	mdtConfig = new MassDataTransferConfig(configCenter);
    	epKeyConfig = new EPkeyConfig(configCenter);
    	globalConfig = new GlobalConfig(configCenter);
    	statusConfig = new StatusConfig(configCenter);
    	centerConfig = new CenterConfig(configCenter);
    	// destConfig must already be built at this point; creating DataExchangeConfig before it
    	// would pass null.
    	dataExchangeConfig = new DataExchangeConfig(configCenter, destConfig);
    	diskConfig = new DiskConfig(configCenter);
    	mailConfig = new MailConfig(configCenter);
    	domainConfig = new DomainConfig(configCenter);
    	destRouteConfig = new DestRouteConfig(configCenter);
    }
    
	/**
	 * The getters return shared instances, so a change made through one caller's reference is seen
	 * by every user of this context.
	 */
	public MailConfig getMailConfig() {
		return mailConfig;
	}

	public CenterConfig getCenterConfig(){
    	return centerConfig;
    }
    
	public ConsoleUserConfig getConsoleUserConfig() {
        return consoleUserConfig;
    }

    public DataUserConfig getDataUserConfig() {
        return dataUserConfig;
    }

    public DestConfig getDestConfig() {
        return destConfig;
    }

    public ExchangeSystemConfig getExchangeSystemConfig() {
        return exchangeSystemConfig;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public MQConfig getMqConfig() {
        return mqConfig;
    }

    public TransferSystemConfig getTransferSystemConfig() {
        return transferSystemConfig;
    }

    public TriggerConfig getTriggerConfig(){
    	return triggerConfig;
    }
    
    /**
     * Gives direct access to the center's stores, for example loadAll or getConfig, beside the
     * typed configs above.
     */
    public IConfigCenter getConfigCenter() {
        return configCenter;
    }

    public MassDataTransferConfig getMdtConfig() {
        return mdtConfig;
    }

    public EPkeyConfig getEpKeyConfig() {
        return epKeyConfig;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public StatusConfig getStatusConfig() {
        return statusConfig;
    }

    public DataExchangeConfig getDataExchangeConfig() {
        return dataExchangeConfig;
    }

    public DiskConfig getDiskConfig() {
        return diskConfig;
    }

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }
    
    public DestRouteConfig getDestRouteConfig() {
		return destRouteConfig;
	}
    
}
