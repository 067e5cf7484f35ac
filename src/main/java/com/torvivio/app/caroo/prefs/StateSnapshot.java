/*
 * Holds 27 loosely named public values (19 booleans, 7 strings and one int) and turns them into
 * one line of text and back. serialize writes the values by position, each followed by a
 * semicolon, and parse reads the same positions. The field order in the two methods has to stay in
 * step: adding, removing or moving a value in one but not the other shifts every later token.
 */
package com.torvivio.app.caroo.prefs;

import android.text.TextUtils;

public class StateSnapshot {

	public boolean isPrimaryFlag;
	public String label;
	public boolean isSecondaryFlag;
	public boolean isThirdFlag;
	public boolean isFourthFlag;
	public boolean isFifthFlag;
	public boolean isSixthFlag;
	public boolean isSeventhFlag;
	public boolean isEighthFlag;
	public String firstText;
	public String secondText;
	public String thirdText;
	public boolean isNinthFlag;
	public String fourthText;
	public boolean isTenthFlag;
	public boolean isEleventhFlag;
	public int intValue;
	public boolean isTwelfthFlag;
	public boolean isThirteenthFlag;
	public String fifthText;
	public String sixthText;
	public boolean isFourteenthFlag;
	public boolean isFifteenthFlag;
	public boolean isSixteenthFlag;
	public boolean isSeventeenthFlag;
	public boolean isEighteenthFlag;
	public boolean isExtraFlag;

	public StateSnapshot() {
	}

	/* Joins all values with ";" (each value is followed by a separator) */
	public String serialize() {
		StringBuilder builder = new StringBuilder();
		// Booleans are written as true or false. A null string is written as the four letters
		// null, which parse reads back as that text, not as null.
		builder.append(isPrimaryFlag).append(";");
		builder.append(label).append(";");
		builder.append(isSecondaryFlag).append(";");
		builder.append(isThirdFlag).append(";");
		builder.append(isFourthFlag).append(";");
		builder.append(isFifthFlag).append(";");
		builder.append(isSixthFlag).append(";");
		builder.append(isSeventhFlag).append(";");
		builder.append(isEighthFlag).append(";");
		// Texts are written as they are. A semicolon inside one adds an extra token and moves
		// every later value one place along when parsed.
		builder.append(firstText).append(";");
		builder.append(secondText).append(";");
		builder.append(thirdText).append(";");
		builder.append(isNinthFlag).append(";");
		builder.append(fourthText).append(";");
		builder.append(isTenthFlag).append(";");
		builder.append(isEleventhFlag).append(";");
		builder.append(intValue).append(";");
		builder.append(isTwelfthFlag).append(";");
		builder.append(isThirteenthFlag).append(";");
		builder.append(fifthText).append(";");
		builder.append(sixthText).append(";");
		builder.append(isFourteenthFlag).append(";");
		builder.append(isFifteenthFlag).append(";");
		builder.append(isSixteenthFlag).append(";");
		builder.append(isSeventeenthFlag).append(";");
		builder.append(isEighteenthFlag).append(";");
		builder.append(isExtraFlag).append(";");

		return builder.toString();
	}

	/* Restores values from serialize() output; stops silently on malformed input */
	public void parse(String data) {
		// Null or empty input leaves every field as it was.
		if (TextUtils.isEmpty(data)) {
			return;
		}

		// Any exception stops parsing at the failing token. Fields before it already hold new
		// values, and fields after it keep their old ones.
		try {
			// Tokens are read by index, so input with fewer than 27 tokens throws at the first
			// missing index.
			String[] tokens = data.split(";");
			// Boolean.valueOf gives true only for the text true, in any letter case; any other
			// text gives false.
			isPrimaryFlag = Boolean.valueOf(tokens[0]);
			label = tokens[1];
			isSecondaryFlag = Boolean.valueOf(tokens[2]);
			isThirdFlag = Boolean.valueOf(tokens[3]);
			isFourthFlag = Boolean.valueOf(tokens[4]);
			isFifthFlag = Boolean.valueOf(tokens[5]);
			isSixthFlag = Boolean.valueOf(tokens[6]);
			isSeventhFlag = Boolean.valueOf(tokens[7]);
			isEighthFlag = Boolean.valueOf(tokens[8]);
			firstText = tokens[9];
			secondText = tokens[10];
			thirdText = tokens[11];
			isNinthFlag = Boolean.valueOf(tokens[12]);
			fourthText = tokens[13];
			isTenthFlag = Boolean.valueOf(tokens[14]);
			isEleventhFlag = Boolean.valueOf(tokens[15]);
			// A token that is not a whole number throws NumberFormatException here.
			intValue = Integer.valueOf(tokens[16]);
			isTwelfthFlag = Boolean.valueOf(tokens[17]);
			isThirteenthFlag = Boolean.valueOf(tokens[18]);
			fifthText = tokens[19];
			sixthText = tokens[20];
			isFourteenthFlag = Boolean.valueOf(tokens[21]);
			isFifteenthFlag = Boolean.valueOf(tokens[22]);
			isSixteenthFlag = Boolean.valueOf(tokens[23]);
			isSeventeenthFlag = Boolean.valueOf(tokens[24]);
			isEighteenthFlag = Boolean.valueOf(tokens[25]);
			isExtraFlag = Boolean.valueOf(tokens[26]);
		} catch (Exception e) {
		}
	}
}
