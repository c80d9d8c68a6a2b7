package io.quanorix.hashare.pay;

/**
 * Keys of the pay password keyboard: the ten digits, which add their value, and the action keys.
 */
enum KeyboardEnum {
    zero(ActionEnum.add, "0"), one(ActionEnum.add, "1"), two(ActionEnum.add, "2"), three(ActionEnum.add, "3"),
    four(ActionEnum.add, "4"), five(ActionEnum.add, "5"), six(ActionEnum.add, "6"), seven(ActionEnum.add, "7"),
    eight(ActionEnum.add, "8"), nine(ActionEnum.add, "9"),
    cancel(ActionEnum.cancel, ""), sure(ActionEnum.sure, ""), del(ActionEnum.delete, "");

    enum ActionEnum {
        add, delete, cancel, sure, longClick
    }

    private final ActionEnum action;
    private final String value;

    KeyboardEnum(ActionEnum action, String value) {
        this.action = action;
        this.value = value;
    }

    ActionEnum getAction() {
        return action;
    }

    String getValue() {
        return value;
    }
}
