package io.quanorix.hashare.wallet.valid;

import java.util.regex.Pattern;

/**
 * Format check for BTC-style addresses, shared by BTC and BCH: a base58 address starting with 1
 * or 3 (26 to 35 characters), or a bech32 address starting with bc1.
 */
public final class CoinAddressValidator {
    private CoinAddressValidator() {
    }

    public static boolean validate(String address) {
        return address != null
                && (Pattern.matches("^[13][1-9A-HJ-NP-Za-km-z]{25,34}$", address)
                || Pattern.matches("^(bc1|BC1)[02-9ac-hj-np-zAC-HJ-NP-Z]{11,71}$", address));
    }
}
