package com.solnonia.language;

import com.solnonia.vtlib.model.impl.VtLanguage;

/**
 * Implementations persist one VtLanguage and return it later; getLanguage reads back what
 * persistLanguage stored.
 */
public interface LanguageStore {

    /**
     * Persist the current locale for future use
     *
     * @param language the locale program uses
     */
    public void persistLanguage(VtLanguage language);

    /**
     * Return previously persisted language
     *
     * @return the locale program uses
     */
    public VtLanguage getLanguage();
}
