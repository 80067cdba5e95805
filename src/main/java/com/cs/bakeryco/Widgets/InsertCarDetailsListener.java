package com.cs.bakeryco.Widgets;

/**
 * Receives the car picked for a drive-thru order (its id, colour, brand and plate) and the
 * chosen sub-order type.
 */
public interface InsertCarDetailsListener {
    void CarDetails(String carId, String color, String brand, String vehicleNumber);

    void SubOrderType(int subOrderTypeId);
}
