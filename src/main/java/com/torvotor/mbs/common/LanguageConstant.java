/*
 * Two-letter codes: the lowercase ones are ISO 639 language codes, and the uppercase ones are ISO
 * 3166 country or region codes, the forms java.util.Locale takes for a language and a country.
 */
package com.torvotor.mbs.common;

public class LanguageConstant
{
	public static final String ENGLISH = "en";
	public static final String SPANISH = "es";
	public static final String FRENCH  = "fr";
	public static final String GERMAN  = "de";
	public static final String ITALIAN = "it";
	public static final String PORTUGUESE = "pt";
	public static final String RUSSIAN = "ru";
	public static final String ARABIC = "ar";
	public static final String TURKISH = "tr";
	public static final String Romanian = "ro";
	public static final String HUNGARIAN = "hu";
	
	/**
	 * Country codes paired with the matching languages above, used for locales that need a region.
	 */
	public static final String LOCALE_FRANCE  = "FR";
	public static final String LOCALE_ARABIC = "AR";
	public static final String LOCALE_TURKISH = "TR";	
	public static final String LOCALE_Romanian = "RO";
	public static final String LOCALE_HUNGARIAN = "HU";
	public static final String LOCALE_GERMAN = "DE";


	/**
	 * More region codes. Spain and the United States pair with Spanish and English, giving es-ES
	 * and en-US.
	 */
	public static final String PORTUGUESE_CONTINENTAL = "PT";
	public static final String SPANISH_REGION = "ES";
	public static final String ENGLISH_REGION = "US";
	
	public static final String ITALIAN_REGION = "IT";
	public static final String RUSSIAN_REGION = "RU";

}
