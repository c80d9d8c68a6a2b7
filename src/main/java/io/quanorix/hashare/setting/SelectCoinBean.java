/*
 * Serializable row for the coin picker: a coin name and whether that row starts marked.
 */
package io.quanorix.hashare.setting;

import java.io.Serializable;

/**
 * 选择币种实体类
 */
public final class SelectCoinBean implements Serializable {

    public String coin;
    public boolean isSelected;
}
