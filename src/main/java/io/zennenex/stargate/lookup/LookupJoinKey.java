/*
 * Holds a fixed-size array of values as one composite key, comparing slot by slot so two keys with
 * equal values in the same order match. The hash is computed once and cached, so slots should be
 * filled before the first hashCode call.
 */
package io.zennenex.stargate.lookup;

public class LookupJoinKey {
    public Object[] keys = null;
    // Cached hash code; -1 means it has not been computed yet
    public int hash = -1;

    public LookupJoinKey(final int size) {
        keys = new Object[size];
    }

    @Override
    public int hashCode() {
        assert keys != null;

        // A computed hash that happens to equal -1 is indistinguishable from "not computed" and is
        // recomputed on each call.
        if (hash != -1) {
            return hash;
        }

        hash = 0;
        for (final Object key : keys) {
            if (key != null) {
                hash = hash * 31 + key.hashCode();
            } else {
                // A null slot adds 0, so for example [null, x] hashes to x.hashCode().
                hash *= 31;
            }
        }

        return hash;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof LookupJoinKey)) {
            return false;
        } else {
            final LookupJoinKey other = (LookupJoinKey) o;

            if (other.keys.length != keys.length) {
                return false;
            }

            boolean isEqual = true;
            for (int i = 0; i < keys.length; ++i) {
                // Slots that are both null count as equal.
                if (other.keys[i] != null || keys[i] != null) {
                    if (other.keys[i] == null || keys[i] == null || !keys[i].equals(other.keys[i])) {
                        isEqual = false;
                        break;
                    }
                }
            }

            return isEqual;
        }
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        for (final Object key : keys) {
            // A comma goes before every slot but the first, so [1, null] prints as "1,null".
            if (sb.length() != 0) {
                sb.append(",");
            }

            if (key == null) {
                sb.append("null");
            } else {
                sb.append(key.toString());
            }
        }

        return sb.toString();
    }

}
