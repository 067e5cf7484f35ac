/*
 * Builds three fixed lists of PID request items whose codes come from Pid. Each call returns a new
 * list with new items, so flags set on one list never affect another. Every item starts with
 * enabled false, the boolean default.
 */
package com.torvivio.lib.obd2.pid;

import java.util.ArrayList;

public class PidList extends ArrayList<PidItem> {
	
	/**
	 * Holds 13 items in the order added, starting with RPM's code "010C".
	 */
	public static PidList buildLoadList() {
		PidList list = new PidList();
		list.add(new PidItem(Pid.RPM.getCode()));
		list.add(new PidItem(Pid.VSS.getCode()));
		list.add(new PidItem(Pid.MAP.getCode()));
		list.add(new PidItem(Pid.IAT.getCode()));
		list.add(new PidItem(Pid.MAF.getCode()));
		list.add(new PidItem(Pid.CER.getCode()));
		list.add(new PidItem(Pid.FSS.getCode()));
		list.add(new PidItem(Pid.SFT_B1.getCode()));
		list.add(new PidItem(Pid.LOAD_PCT.getCode()));
		list.add(new PidItem(Pid.LOAD_ABS.getCode()));
		list.add(new PidItem(Pid.TP.getCode()));
		list.add(new PidItem(Pid.TP_REL.getCode()));
		list.add(new PidItem(Pid.ACCEL_D.getCode()));
		return list;
	}
	
	/**
	 * Holds 9 items, starting with MS's code "0101".
	 */
	public static PidList buildTripList() {
		PidList list = new PidList();
		list.add(new PidItem(Pid.MS.getCode()));
		list.add(new PidItem(Pid.ECT.getCode()));
		list.add(new PidItem(Pid.RUNTIME.getCode()));
		list.add(new PidItem(Pid.DIST.getCode()));
		list.add(new PidItem(Pid.BARO.getCode()));
		list.add(new PidItem(Pid.CMV.getCode()));
		list.add(new PidItem(Pid.AAT.getCode()));
		list.add(new PidItem(Pid.DIST_MIL.getCode()));
		list.add(new PidItem(Pid.FLI.getCode()));
		return list;
	}
	
	/**
	 * Holds 7 items, starting with OBD_STD's code "011C".
	 */
	public static PidList buildStatusList() {
		PidList list = new PidList();
		list.add(new PidItem(Pid.OBD_STD.getCode()));
		list.add(new PidItem(Pid.LFT_B1.getCode()));
		list.add(new PidItem(Pid.O2S_PRESENT.getCode()));
		list.add(new PidItem(Pid.O2S2_B1.getCode()));
		list.add(new PidItem(Pid.FRP_D.getCode()));
		list.add(new PidItem(Pid.TA.getCode()));
		list.add(new PidItem(Pid.FUEL_TYPE.getCode()));
		return list;
	}
}
