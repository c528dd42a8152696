/*
 * Moves a running pivot's position one 6-degree step per call and first stamps both of its update
 * dates with the device time. A direction of "Forward" adds the step, and any other direction
 * subtracts it. Both paths wrap at 360 and round the result to a whole number. A pivot whose
 * status is not "Running" is returned unchanged.
 */
package com.torvotor.mbsdemo.common;

import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.PivotInfo;

public class DemoPivotActions
{

    public static PivotInfo performPivotAction(PivotInfo pivot)
    {
        if (pivot.getSystemStatus().equalsIgnoreCase("Running"))
        {
            pivot.setUpdatedDate(TorvotorConstants.getDeviceCurrentTime());
            pivot.setEndGunUpdateDate(TorvotorConstants.getDeviceCurrentTime());

            if (pivot.getDirection().equalsIgnoreCase("Forward"))
            {
                pivot = pivotForwardCalculation(pivot);
            }
            else
            {
                pivot = pivotReverseCalculation(pivot);
            }
        }
        return pivot;
    }

    private static PivotInfo pivotForwardCalculation(PivotInfo pivot)
    {
        float currentPosition = pivot.getCurrentPosition();
        pivot.getSisPosition();
        pivot.getSisPosition();

        // The modulo wraps past the full circle, e.g. 357 + 6 = 363, and 363 % 360 = 3.
        pivot.setCurrentPosition(returnOneDecimalFloat(((currentPosition + 6f) % 360)));
        return pivot;
    }

    private static PivotInfo pivotReverseCalculation(PivotInfo pivot)
    {
        float currentPosition = pivot.getCurrentPosition();
        pivot.getSisPosition();

        // Adding 360 below 6 keeps the result from going negative, e.g. 2 becomes 362, then 362 -
        // 6 = 356.
        if (currentPosition < 6f)
        {
            currentPosition += 360f;
        }

        pivot.setCurrentPosition(returnOneDecimalFloat(((currentPosition - 6f) % 360)));

        return pivot;
    }

    private static float returnOneDecimalFloat(float value)
    {
        // "%.0f" formats with no decimal places, so the value is rounded to a whole number, e.g.
        // 12.6 becomes 13.
        return Float.parseFloat(String.format("%.0f", value));
    }

}
