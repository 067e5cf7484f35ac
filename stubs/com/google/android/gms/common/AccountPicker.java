package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for AccountPicker of Google Play services (common), a sign-in service that is not
 * rebuilt here: Android's own account chooser picks the account.
 */
public final class AccountPicker {

	public static Intent newChooseAccountIntent(Account selectedAccount,
			ArrayList<Account> allowableAccounts, String[] allowableAccountTypes,
			boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures,
			Bundle addAccountOptions) {
		return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts,
				allowableAccountTypes, alwaysPromptForAccount, descriptionOverrideText,
				addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions);
	}
}
