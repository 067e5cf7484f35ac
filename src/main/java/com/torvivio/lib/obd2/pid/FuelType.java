/*
 * Enumerates fuel types, each with an int code, and maps a constant's name back to its constant.
 */
package com.torvivio.lib.obd2.pid;

public enum FuelType {
	GASOLINE(1), METHANOL(2), ETHANOL(3), DIESEL(4), LPG(5), CNG(6), PROPANE(
			7), ELECTRIC(8), B_GASOLINE(9), B_METHANOL(10), B_ETHANOL(11), B_LPG(
			12), B_CNG(13), B_PROPANE(14), B_ELECTRIC(15), B_ELECTRIC_COMBUSTION(
			16), H_GASOLINE(17), H_ETHANOL(18), H_DIESEL(19), H_ELECTRIC(20), H_ELECTRIC_COMBUSTION(
			21), H_REGEN(22), B_DIESEL(23), NA(0);

	/**
	 * Codes follow declaration order, so ordinal() + 1 equals the code for every constant except
	 * NA, which has code 0 and ordinal 23.
	 */
	private int code;

	FuelType(int code) {
		this.code = code;
	}

	/**
	 * Matches the exact, case-sensitive constant name through toString(), which is the enum name
	 * here. Null or any unknown string yields NA instead of the exception valueOf would throw:
	 * "DIESEL" gives DIESEL, but "diesel" gives NA.
	 */
	public static FuelType fromName(String name) {
		if (GASOLINE.toString().equals(name))
			return GASOLINE;
		else if (METHANOL.toString().equals(name))
			return METHANOL;
		else if (ETHANOL.toString().equals(name))
			return ETHANOL;
		else if (DIESEL.toString().equals(name))
			return DIESEL;
		else if (LPG.toString().equals(name))
			return LPG;
		else if (CNG.toString().equals(name))
			return CNG;
		else if (PROPANE.toString().equals(name))
			return PROPANE;
		else if (ELECTRIC.toString().equals(name))
			return ELECTRIC;
		else if (B_GASOLINE.toString().equals(name))
			return B_GASOLINE;
		else if (B_METHANOL.toString().equals(name))
			return B_METHANOL;
		else if (B_ETHANOL.toString().equals(name))
			return B_ETHANOL;
		else if (B_LPG.toString().equals(name))
			return B_LPG;
		else if (B_CNG.toString().equals(name))
			return B_CNG;
		else if (B_PROPANE.toString().equals(name))
			return B_PROPANE;
		else if (B_ELECTRIC.toString().equals(name))
			return B_ELECTRIC;
		else if (B_ELECTRIC_COMBUSTION.toString().equals(name))
			return B_ELECTRIC_COMBUSTION;
		else if (H_GASOLINE.toString().equals(name))
			return H_GASOLINE;
		else if (H_ETHANOL.toString().equals(name))
			return H_ETHANOL;
		else if (H_DIESEL.toString().equals(name))
			return H_DIESEL;
		else if (H_ELECTRIC.toString().equals(name))
			return H_ELECTRIC;
		else if (H_ELECTRIC_COMBUSTION.toString().equals(name))
			return H_ELECTRIC_COMBUSTION;
		else if (H_REGEN.toString().equals(name))
			return H_REGEN;
		else if (B_DIESEL.toString().equals(name))
			return B_DIESEL;
		else 
			return NA;
	}
	
}
