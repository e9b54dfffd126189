package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IModel;

/**
 * Account model. An account can be the foreground account or a background account. Setting primary
 * and setting background are separate calls.
 */
public interface IVtAccount extends IModel {

    String getAccountName();
    boolean isForegroundAccount();
    boolean isBackgroundAccount();
    void setPrimary(boolean primary);
    void setBackgroundAccount(boolean backgroundAccount);
}
