/*
 * Declares the five remote translator operations, which _RemoteTranslatorStub sends by these names
 * with the arguments in this order.
 */
package com.renvaza.common.utils.translation.corba.translator;


public interface RemoteTranslatorOperations
{
  void test ();
  String getTranslation (String key, String language, String country, String variant);
  String[] getTranslationList (String[] keys, String language, String country, String variant);
  com.renvaza.common.utils.translation.corba.translator.LocaleInfo[] getSupportedLocales ();
  void block ();
} // interface RemoteTranslatorOperations
