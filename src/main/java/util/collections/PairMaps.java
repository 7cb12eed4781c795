package util.collections;

import util.base.StdlibBase;
import util.empty.EmptyMapObject;
import util.tuple.ValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PairMaps extends StdlibBase {
    /**
     * Size 0 returns the shared empty map and size 1 an immutable singleton. Larger inputs fill a
     * LinkedHashMap that keeps pair order, and a later duplicate key wins. The input must be a
     * List, and an ArrayList once it holds more than one pair.
     */
    public static final Map toMap(Iterable iterable) {
        Collection collection = (Collection) iterable;
        int size = collection.size();
        if (size == 0) {
            return EmptyMapObject.INSTANCE;
        }
        if (size != 1) {
            return putAllPairs(iterable, new LinkedHashMap<>(StdlibBase.mapCapacity(collection.size())));
        }
        ValuePair pair = (ValuePair) ((List) iterable).get(0);
        StdlibBase.checkNotNullParameter(pair, "pair");
        Map singletonMap = Collections.singletonMap(pair.first, pair.second);
        StdlibBase.checkNotNullExpressionValue(singletonMap, "singletonMap(pair.first, pair.second)");
        return singletonMap;
    }

    public static final Map putAllPairs(Iterable iterable, Map map) {
        for (ValuePair pair : (ArrayList<ValuePair>) iterable) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
