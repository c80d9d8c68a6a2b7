/*
 * Serializable row model for a language choice. It holds string resource ids for the two labels
 * and the flag, a selection flag and a country string, and toString prints every field.
 */
package io.quanorix.hashare.setting;

import java.io.Serializable;

/**
 * describe:语言设置bean
 *
 */
final class LanguageEntity implements Serializable {
  int id;
  int localLanguageRes;//本地语言
  int currentLanguageRes;//当前语言 系统里面已经配置好
  int languageSignRes;//语言标志
  boolean isSelect;//是否被选中
  String country;

  @Override
  public String toString() {
    return "LanguageEntity{" +
        "id=" + id +
        ", localLanguageRes=" + localLanguageRes +
        ", currentLanguageRes=" + currentLanguageRes +
        ", languageSignRes=" + languageSignRes +
        ", isSelect=" + isSelect +
        ", country='" + country + '\'' +
        '}';
  }
}
