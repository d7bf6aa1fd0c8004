/*
 * Holds one account row: a shown title, which can be renamed, and an identifier that stays fixed.
 */
package be.lorvonor.photo.menu.account;

public class AccountItem {
	/**
	 * Label displayed
	 */
	private String title;

	private String accountIdentifier;

	public AccountItem(String title, String accountIdentifier) {
		this.title = title;
		this.accountIdentifier = accountIdentifier;
	}

	public String getTitle() {
		return title;
	}

	public String getAccountIdentifier() {
		return accountIdentifier;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
