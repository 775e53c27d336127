/*
 * Acts as a timeout for a player's pending chest linking. If run fires before setFinished is
 * called, it notifies the player when they are online and removes itself from the plugin's
 * interactions.
 */
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class StateChanger extends BukkitRunnable {
	private ChestFiller plugin;
	private Player player;
	private ChestConfig chestConfig;
	private boolean finished=false;
	public StateChanger(ChestFiller plugin,Player player,ChestConfig chestConfig){
		this.plugin=plugin;
		this.player=player;
		this.chestConfig=chestConfig;
	}
	@Override
	public void run() {
		if(!finished){
			if(player.isOnline()){
				player.sendMessage("§eLinking procedure ended due to timeout.");
			}
			plugin.getInteractions().remove(this);
		}	
	}
	public Player getPlayer() {
		return player;
	}
	public ChestConfig getChestConfig() {
		return chestConfig;
	}
	/**
	 * Call this once linking completes, so that a later run changes nothing.
	 */
	public void setFinished(){
		finished=true;
	}
	public boolean isFinished(){
		return finished;
	}

}
