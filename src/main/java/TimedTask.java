/*
 * Each run fills the bound container once enough players are online, optionally clearing it first
 * and then sending any non-empty broadcast. It then reschedules itself through the plugin. An
 * exception, such as the block no longer holding an inventory, removes the block's binding and
 * skips rescheduling.
 */
import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The periodically executed task that fills inventories with the specified items.
 *
 */
public class TimedTask extends BukkitRunnable {
	private ChestFiller plugin;
	private Block invBlock;
	private ChestConfig config;
	public TimedTask(Block invBlock,ChestConfig config,ChestFiller plugin){
		this.invBlock=invBlock;
		this.config=config;
		this.plugin=plugin;
	}
	public void run() {
		try{
			Inventory inv=((InventoryHolder)invBlock.getState()).getInventory();
			if(Bukkit.getOnlinePlayers().length>=config.getPlayersRequired()){
				if(config.isEmptyOnTrigger()){
					inv.clear();
				}
				for(ItemData itemData:config.getItems()){
					// Math.random returns a value in [0,1), so a chance of 1 always adds the item
					// and a chance of 0.3 adds it about 30% of the time.
					if(Math.random()<=itemData.getChance()){
						inv.addItem(new ItemStack(itemData.getMaterial(),itemData.getAmount()));
					}
				}
				if(!config.getBroadCastMessage().equals("")){
					Bukkit.broadcastMessage(config.getBroadCastMessage());
				}
			}
			plugin.sheduleTimedTask(invBlock, config);
		}catch(Exception e){ //Removes bindings containing inventories that do no longer exist
			plugin.getBindings().remove(invBlock);
		}
	}

}
