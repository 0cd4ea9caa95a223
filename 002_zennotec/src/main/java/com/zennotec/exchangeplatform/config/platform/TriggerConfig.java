/*
 * Keeps the trigger definitions as an in-memory list of TriggerInfo and mirrors it to and from the
 * trigger config file. Reads go from the store into the list: the constructor, load() and the
 * store's after-load callback all rebuild the list from the trigger entries and their typed
 * parameter sub-lists. Writes go the other way: addTrigger, delTrigger and setTriggerList change
 * only the list, and update() serialises it back into the store before saving, so changes made
 * without calling update() are lost on the next reload.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.common.trigger.TriggerInfo;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.common.ConfigConst;
import com.zennotec.exchangeplatform.config.common.IProcessListCallBack;
import com.zennotec.exchangeplatform.config.store.OutConfigStore;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 触发器配置类
 * </pre>
 * 
 */
public class TriggerConfig extends BaseConfig
{

	/**
	 * Path to the repeated trigger entries, used as the key for both reading and writing the whole
	 * list.
	 */
	public static final String triggerKey = "/TriggerConfig/Tigger";

    /**
     * Parameter path inside one trigger entry, resolved relative to that entry's store rather than
     * the root.
     */
    public static final String triggerParaKey = "/Tigger/Para"; 
    
    private List<TriggerInfo> triggerList = new ArrayList<TriggerInfo>();

	public TriggerConfig(IConfigCenter configCenter)
	{
		super(configCenter);
		final TriggerConfig triggerConfig = this;
		// Registers a callback so that any later reload of the underlying store also rebuilds the
		// trigger list.
		this.config.setAfterLoadCallBack(new AfterLoadCallBack(){

			@Override
			public void init()
			{
				triggerConfig.initTrigger();
			}
			
		});
		// Fills the list once at construction, because the callback only covers loads that happen
		// afterwards.
		initTrigger();
	}
	
	@Override
	public void load() throws Exception
	{
		super.load();
		// Rebuilds the list after the base load so that it reflects the freshly read file.
		this.initTrigger();
	}
	
	@Override
	public void update() throws Exception
	{
		// Must run before super.update() so that the store holds the current list when it is
		// saved; reversing the order would save the previous contents.
		updateTrigger();
		super.update();
	}
	
	public void setTriggerList(List<TriggerInfo> triggerList)
	{
		// Replaces the reference instead of copying it, so the caller's list becomes the live one
		// and is cleared by the next reload.
		this.triggerList = triggerList;
	}
	
	public List<TriggerInfo> getTriggerList()
	{
		// Returns the live list; mutating it directly changes what the next update() writes.
		return triggerList;
	}
	
	private void initTrigger()
	{
		// Clears first so that a reload replaces the entries instead of appending duplicates.
		this.triggerList.clear();
		final String key = this.getSubListKey(triggerKey);
		final String paraKey = this.getSubListKey(triggerParaKey);
		this.processList(triggerKey, this.config, new IProcessListCallBack(){

			@Override
			public void deal(List configList, int index, IConfigStore config)
			{
				// Reads the entry's attributes through an OutConfigStore view of that single
				// entry; id and type are parsed as ints.
				OutConfigStore out = new OutConfigStore(config);
				int triggerId = out.getInt(key + "$id");
				String triggerReceiver = out.getString(key + "$receiver");
				int triggerType = out.getInt(key + "$type");
				final List paraList = new ArrayList();
				processList(triggerParaKey, out, new IProcessListCallBack(){
					
					public void deal(List configList, int index, IConfigStore config)
					{
						// Empty string defaults mean a parameter with no type tag matches none of
						// the branches below and is dropped.
						String sType = config.get(paraKey + "$type", "").toString();
						String value = config.get(paraKey, "").toString();
						// Maps each type tag to a value: "string" keeps the text, "int" parses an
						// Integer (non-numeric text throws NumberFormatException), "boolean" is
						// true only for "true" ignoring case, "data" becomes an empty byte array
						// and "id" becomes "*". Unknown tags are skipped, so later parameters
						// shift down one position.
						if(sType.equals("string"))
							paraList.add(value);
						else if(sType.equals("int"))
							paraList.add(new Integer(value));
						else if(sType.equals("boolean"))
							paraList.add(new Boolean(value));
						else if(sType.equals("data"))
							paraList.add(new byte[]{});
						else if(sType.equals("id"))
							paraList.add("*");
					}
				});
				// Parameters keep the order of the entries in the file.
				triggerList.add(new TriggerInfo(triggerId, triggerReceiver, triggerType, paraList));
			}
			
		});
	}
	
	private void updateTrigger()
	{
		// Builds a fresh store per trigger, each holding id, receiver, type and a nested parameter
		// list.
		List<IConfigStore> configList = new ArrayList<IConfigStore>();
		final String key = this.getSubListKey(triggerKey);
		final String paraKey = this.getSubListKey(triggerParaKey);
		for(TriggerInfo info : this.triggerList){
			XmlConfigStore xc = new XmlConfigStore();
			xc.set(key+"$id", String.valueOf(info.getId()));
			xc.set(key+"$receiver", info.getReceiver());
			xc.set(key+"$type", String.valueOf(info.getType()));
			List<IConfigStore> paraList = new ArrayList<IConfigStore>();
			for(int j = 0; j < info.getParaList().size(); j++){
				XmlConfigStore xcp = new XmlConfigStore();
				xcp.set(paraKey+"$type", info.getParaType(j));
				xcp.set(paraKey, info.getParaText(j));
				paraList.add(xcp);
			}
			// Each parameter is written back as a type tag plus text taken from TriggerInfo, the
			// reverse of the mapping used when reading.
			xc.set(triggerParaKey, paraList);
			configList.add(xc);
		}
		// Replaces the whole trigger list in the store, so a trigger removed from memory also
		// disappears from the file.
		config.set(triggerKey, configList);
	}
	
	public void addTrigger(int id, String receiver, int type, List paraList){
		// Duplicate ids are not checked, so the same id can appear more than once.
		this.triggerList.add(new TriggerInfo(id, receiver, type, paraList));
	}
	
	
	public boolean delTrigger(int id)
	{
		// Removes only the first trigger with a matching id and returns true; it returns false if
		// none matches, and later duplicates stay in the list.
		for(int i = 0; i < this.triggerList.size(); i++)
		{
			TriggerInfo TI = this.triggerList.get(i);
			if(TI.getId() == id)
			{
				this.triggerList.remove(i);
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	public String getFileKey()
	{
		// Names the trigger XML file that this class reads and writes.
		return ConfigConst.CONFIG_FILE_TRIGGER_XML;
	}
	
}
