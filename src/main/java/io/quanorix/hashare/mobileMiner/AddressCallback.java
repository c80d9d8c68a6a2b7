package io.quanorix.hashare.mobileMiner;

/**
 * Receives the wallet address entered in MinerDialog.
 */
interface AddressCallback {
    void onAddressSet(String address);
}
