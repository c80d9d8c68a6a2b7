/*
 * Button callbacks from UpgradeDialog, implemented by UpgradeManager to act on the user's choice.
 */
package io.quanorix.hashare.upgrade;

interface UpgradeListener {
    void onUpgrade();

    void onCancel();

    void onIgnore();
}
