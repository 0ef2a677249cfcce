/*
 * Builds tag snapshots of a player's view of the entropy networks and sends them to that player as
 * Sync payloads, tagged either "state" or "message". The build method gathers the watched id, the
 * history flag, the menu's device, a header for every network returned by visibleTo(player), and
 * the player's wireless settings. Only a watched network the player can use gets stats, members
 * and connections. The connections list merges stored device records with live devices and is
 * capped at MAX_CONNECTIONS entries.
 */
package fr.zennerel.modresources.network;

import fr.zennerel.modresources.menu.NetworkMenu;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class NetworkSync{
	/** Maximum number of connections listed per snapshot. */
	private static final int MAX_CONNECTIONS=512;
	private NetworkSync(){
	}
	public static void send(ServerPlayer player,NetworkMenu menu,EntropyNetworks data,boolean history){
		// Rebuilds the whole snapshot on every call.
		PacketDistributor.sendToPlayer(player,new NetworkPayloads.Sync("state",build(player,menu,data,history)));
	}
	/**
	 * Carries only the key string and the error flag, under the payload kind "message".
	 */
	public static void message(ServerPlayer player,String key,boolean error){
		CompoundTag tag=new CompoundTag();
		tag.putString("Key",key);
		tag.putBoolean("Error",error);
		PacketDistributor.sendToPlayer(player,new NetworkPayloads.Sync("message",tag));
	}
	private static CompoundTag build(ServerPlayer player,NetworkMenu menu,EntropyNetworks data,boolean history){
		CompoundTag tag=new CompoundTag();
		tag.putInt("Watched",menu.watched);
		tag.putBoolean("History",history);
		NetworkDevice device=menu.device();
		// Device is left out when the menu has none, so readers must treat a missing tag as no
		// device.
		if(device!=null)tag.put("Device",device(device));
		ListTag list=new ListTag();
		for(NetworkInfo info:data.visibleTo(player))list.add(header(info,player,data));
		tag.put("List",list);
		NetworkInfo info=data.info(menu.watched);
		// The watched network is sent only if it exists and is visible to the player. Stats,
		// members and connections are added only when canUse passes; otherwise the client gets
		// just the header.
		if(info!=null&&info.isVisibleTo(player)){
			CompoundTag watched=header(info,player,data);
			if(info.canUse(player)){
				NetworkStats stats=EntropyNetworks.stats(info.id());
				// When no stats exist for the id, a fresh NetworkStats is saved, so a usable
				// network always carries a Stats tag.
				watched.put("Stats",stats==null?new NetworkStats().save(history):stats.save(history));
				watched.put("Members",members(info));
				watched.put("Connections",connections(data,info.id()));
			}
			tag.put("Network",watched);
		}
		// The result is used without a null check, so wireless must return a value for any player
		// UUID.
		EntropyNetworks.Wireless wireless=data.wireless(player.getUUID());
		tag.putInt("WirelessNet",wireless.networkId());
		tag.putInt("WirelessFlags",wireless.flags());
		return tag;
	}
	private static CompoundTag header(NetworkInfo info,ServerPlayer player,EntropyNetworks data){
		CompoundTag tag=new CompoundTag();
		tag.putInt("Id",info.id());
		tag.putString("Name",info.name());
		tag.putInt("Rgb",info.rgb());
		tag.putInt("Security",info.security());
		tag.putString("Owner",info.ownerName());
		// Role is written as an enum ordinal, so reordering that enum changes what clients read.
		tag.putInt("Role",info.role(player).ordinal());
		tag.putBoolean("HasPassword",info.hasPassword());
		// This counts stored records, not live devices, so unloaded devices are included.
		tag.putInt("Devices",data.records(info.id()).size());
		NetworkStats stats=EntropyNetworks.stats(info.id());
		// Online is true only when stats exist and their controller flag is set.
		tag.putBoolean("Online",stats!=null&&stats.controller);
		return tag;
	}
	private static ListTag members(NetworkInfo info){
		ListTag list=new ListTag();
		for(NetworkInfo.Member member:info.members().values()){
			CompoundTag tag=new CompoundTag();
			tag.putUUID("Id",member.id());
			tag.putString("Name",member.name());
			tag.putInt("Role",member.role().ordinal());
			list.add(tag);
		}
		return list;
	}
	/**
	 * Settings are saved into the same tag before the fixed keys, so a settings key with the same
	 * name as a later key is overwritten.
	 */
	public static CompoundTag device(NetworkDevice device){
		CompoundTag tag=new CompoundTag();
		tag.putString("Key",EntropyNetworks.key(device));
		tag.putInt("Kind",device.kind().ordinal());
		tag.putString("Dim",device.entity().getLevel().dimension().location().toString());
		tag.putLong("Pos",device.pos().asLong());
		tag.putString("Block",device.blockId());
		device.settings().save(tag);
		// Always true here; connections marks record-only entries as false instead.
		tag.putBoolean("Loaded",true);
		tag.putBoolean("Online",EntropyNetworks.isOnline(device));
		tag.putInt("Transfer",device.settings().lastTransfer());
		tag.putLong("Buffered",device.buffered());
		tag.putLong("Capacity",device.bufferCapacity());
		tag.putInt("EffLimit",device.settings().effectiveLimit());
		tag.putIntArray("History",device.settings().history());
		return tag;
	}
	/**
	 * Live devices are indexed by key, then records are walked in order. A record with a live
	 * match uses the live tag, and removing the match from the map keeps the second loop from
	 * listing it twice. For example, 3 records of which 2 are live, plus 1 live device with no
	 * record, gives 4 entries: 2 live, 1 stored with Loaded false, and 1 extra live.
	 */
	private static ListTag connections(EntropyNetworks data,int id){
		Map<String,NetworkDevice> online=new HashMap<>();
		for(NetworkDevice device:EntropyNetworks.devices(id))online.put(EntropyNetworks.key(device),device);
		ListTag list=new ListTag();
		for(Map.Entry<String,CompoundTag> entry:data.records(id).entrySet()){
			// The cap is checked before each add in both loops, so entries past 512 are dropped.
			// The trailing live devices come from a HashMap, in no fixed order.
			if(list.size()>=MAX_CONNECTIONS)break;
			NetworkDevice live=online.remove(entry.getKey());
			if(live!=null){
				CompoundTag tag=device(live);
				// History is stripped from per-connection entries; only the top-level Device tag
				// carries it.
				tag.remove("History");
				list.add(tag);
			}else{
				// The stored record is deep-copied so that setting Loaded does not alter the tag
				// held in data.records.
				CompoundTag tag=entry.getValue().copy();
				tag.putBoolean("Loaded",false);
				list.add(tag);
			}
		}
		for(NetworkDevice device:online.values()){
			if(list.size()>=MAX_CONNECTIONS)break;
			CompoundTag tag=device(device);
			tag.remove("History");
			list.add(tag);
		}
		return list;
	}
}
