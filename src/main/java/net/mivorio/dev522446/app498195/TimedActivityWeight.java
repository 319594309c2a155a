/*
 * A value object pairing an activity component with a timestamp and a float weight in final
 * fields. equals and hashCode both cover all three fields and accept a null activity. The String
 * constructor uses ComponentName.unflattenFromString, which yields null for an unparsable string.
 */
package net.mivorio.dev522446.app498195;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class TimedActivityWeight {

    public final ComponentName activity;
    public final long time;
    public final float weight;

    public TimedActivityWeight(ComponentName componentName, long ts, float w) {
        super();
        
        this.activity = componentName;
        this.time = ts;
        this.weight = w;
    }
    
    public TimedActivityWeight(String cn, long ts, float w) {
    	this(ComponentName.unflattenFromString(cn), ts, w);
    }


    @Override
    public final boolean equals(Object obj) {
    	if (this == obj)
    		return true;
    	if (obj == null)
    		return false;
    	if (getClass() != obj.getClass())
    		return false;
    	TimedActivityWeight other = (TimedActivityWeight) obj;
    	if (activity == null) {
    		if (other.activity != null)
    			return false;
    	} else if (!activity.equals(other.activity))
    		return false;
    	if (time != other.time)
    		return false;
    	// Weights compare by bit pattern, so NaN equals NaN and 0.0f differs from -0.0f,
    	// consistent with hashCode.
    	if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight))
    		return false;
    	return true;
    }

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((activity == null) ? 0 : activity.hashCode());
		// Folds the 64-bit time into 32 bits by XOR of its two halves.
		result = prime * result + (int) (time ^ (time >>> 32));
		result = prime * result + Float.floatToIntBits(weight);
		return result;
	}    
	@Override
	 public final String toString() {
	     StringBuilder builder = new StringBuilder();
	     builder.append("[");
	     builder.append("; activity:").append(this.activity);
	     builder.append("; time:").append(this.time);
	     // BigDecimal prints the float's exact binary value, so 0.1f shows as
	     // 0.100000001490116119384765625.
	     builder.append("; weight:").append(new BigDecimal(this.weight));
	     builder.append("]");
	     return builder.toString();
	 }
}
