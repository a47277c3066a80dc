// Stand-in for the NuWa attribution SDK (com.zy.nuwa; no registry serves it).
// The attribution relationship NuWa.init answers with: the stat type and device params it was set
// up with (the stand-in has no attribution server to ask).
package com.zy.nuwa.model;

import com.zy.nuwa.ab.BaseParams;
import com.zy.nuwa.ab.stattype.IStatType;

public class RelationshipModel {
    private final IStatType statType;
    private final BaseParams params;

    public RelationshipModel(IStatType statType, BaseParams params) {
        this.statType = statType;
        this.params = params;
    }

    @Override
    public String toString() {
        return "RelationshipModel{statType=" + statType + ", params=" + params + "}";
    }
}
