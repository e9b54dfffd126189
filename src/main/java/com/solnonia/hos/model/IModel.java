package com.solnonia.hos.model;

import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hosrules.time.RDateTime;

public interface IModel extends IHasServerId {
    long getId();

    RDateTime getLastChangedDate();

    RestState getRestState();

    long getVersionNum();

    void setId(long id);

    void setLastChangedDate(RDateTime lastChangedDate);

    void setRestState(RestState restState);

    void setVersionNum(long versionNum);

    /**
     * Decides whether a change relative to another object should bump versionNum.
     */
    boolean shouldIncrementVersionNumber(Object other);
}
