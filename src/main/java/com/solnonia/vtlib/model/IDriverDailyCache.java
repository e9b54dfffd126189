package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IDriverDaily;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RLocalDate;

import java.util.Collection;
import java.util.List;

/**
 * Cache of driver dailies. Dailies can be looked up by date-time or by local date. They can be
 * removed by local id or by server id.
 */
public interface IDriverDailyCache {
    void update(List<? extends IDriverDaily> dailies);

    IDriverDaily getDaily(RDateTime dateTime);

    IDriverDaily getDaily(RLocalDate date);

    IDriverDaily getDailyForDate(RLocalDate date);

    Collection<IDriverDaily> getAll();

    List<IDriverDaily> getDailies(List<? extends RLocalDate> dates);

    void removeByLocalIds(List<Long> localIds);

    void removeByServerIds(List<Long> serverIds);
}
