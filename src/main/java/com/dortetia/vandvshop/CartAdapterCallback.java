package com.dortetia.vandvshop;

/**
 * CartAdapterCallback Interface for Checkout Class for Cart Adapter
 */
public interface CartAdapterCallback {

	/**
	 * UpdateQtyInCart Interface for Update Cart Item Qty
	 * 
	 * @param Position
	 * @param Qty
	 */
	public void UpdateQtyInCart(int Position, int Qty);

	/**
	 * CountSubTotal Interface for Calculating SubTotal
	 * 
	 * @param IsAdd
	 */
	public void CountSubTotal(boolean IsAdd);

	/**
	 * getTotalPaybleAmt Interface for Count Total After Any Cart Item Update or Failed Update
	 * 
	 */
	public void getTotalPaybleAmt();

}
