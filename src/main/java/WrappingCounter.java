public class WrappingCounter {
		
	public int minValue = 0;
	
	public int maxValue = 0;
	
	public int value = 0;
	
	public WrappingCounter(int minVal, int maxVal, int val) {
		minValue = minVal;
		maxValue = maxVal;
		value = val;
	}

    public void setMaxValue(byte max) {
        maxValue = max;

    }

	public void SetValue(int v) {
		value = v;
	}
	
	/**
	 * The range is inclusive at both ends. Stepping past maxValue lands on minValue.
	 */
	public void Next() {
		if (value == maxValue) {
			value = minValue;
		}
		else {
			value++;
		}
	}
	
	public void Advance(int step) {
		// Java's % keeps the sign of the dividend, so a negative sum gives a result below
		// minValue, which the branch lifts by the range's size, maxValue + 1 - minValue.
		int result = minValue + ((value + step - minValue) % (maxValue + 1 - minValue));
		if (result < minValue) {
			value = maxValue + 1 - minValue + result;
			
		}
		else {
			value = result;
		}		
	}

    public int PeekOffset(int step) {
		int result = minValue + ((value + step - minValue)% (maxValue + 1 - minValue));
		if (result < minValue) {
			return maxValue + 1 - minValue + result;
			
		}
		return result;
	}

	public void Previous() {
		if (value == minValue) {
			value = maxValue;
		}
		else {
			value--;
		}
	}	

	
	public void Retreat(int step) {
		int result = minValue + ((value - step - minValue) % (maxValue + 1 - minValue));
		if (result < minValue) {
			value = maxValue + 1 - minValue + result;
		}
		else {
			value = result;
		}
	}
	
    
}
