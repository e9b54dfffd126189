package com.solnonia.hos.model;

import com.solnonia.hos.model.impl.UserPermission;

import java.io.Serializable;
import java.util.Set;

public interface IUser extends IModel, Serializable {
    /**
     * Adds to the existing permission set rather than replacing it.
     */
    void addAllPermission(Set<? extends UserPermission> permissions);

    String getAlias();

    String getEmail();

    String getFirstName();

    String getFullName();

    String getLastName();

    Set<UserPermission> getPermissions();
}
