package services;

/**
 * Stand-in for the app store's billing service, which can't be had here: no purchase is ever
 * paid.
 */
public class Billing {

	/**
	 * Answers whether the purchase of the product was paid: never, here.
	 */
	public boolean purchase(String productId) {
		return false;
	}
}
