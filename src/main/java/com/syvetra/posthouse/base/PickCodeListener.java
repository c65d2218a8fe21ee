package com.syvetra.posthouse.base;

/**
 * Told by the pick-code dialog of RxRetrofitBaseWithPickCodeActivity and
 * ScanBaseWithPickCodeActivity when the user confirms a pick code.
 */
public interface PickCodeListener {

    /**
     * @param pickCode the pick code entered
     * @param mode     its mode: normal_add, shelves_add or phone_end_add
     * @param position the row the code is for
     * @param flag     true when the chosen mode differs from the stored one
     */
    void onPickCodeSet(String pickCode, String mode, int position, boolean flag);
}
