/*
 * Lists point-of-interest subcategories and turns string identifiers into them through fromString.
 * fromString never fails: a null or unrecognised identifier yields PLACE, so every input ends up
 * with some subcategory. The mapping is many-to-one, so the original identifier cannot be
 * recovered from the constant it produced.
 */
package com.calberio.model.core.data.place

/**
 * PLACE is both the explicit result for "PointOfInterestId" and the fallback for anything
 * unmatched, so getting PLACE back does not show whether the input was recognised.
 */
enum class PointOfInterestSubCategory {
    ADMINISTRATIVE_CENTER,
    AIRPORT,
    AREA_OF_ACTIVITY,
    BANK,
    BAR,
    BIKE_RENTAL_AGENCY,
    CAFE,
    CAMPING,
    CASTLE,
    CEMETORY,
    CINEMA,
    CIRCUS,
    CITY_HALL,
    CLINIC,
    COMMERCE,
    COMMERCIAL_AGENCY,
    CONSULATE,
    CULTURAL_CENTER,
    EMPLOYMENT,
    E_TELECY_STATION,
    FESTIVAL_HALL,
    FOREST,
    HIGH_SCHOOL,
    HIGH_SCHOOL_JD_ID,
    HOSPITAL,
    HOSTEL,
    HOTEL,
    INFORMATION_POINT,
    LIBRARY,
    MIDDLE_SCHOOL,
    MIDDLE_SCHOOL_JD_ID,
    MONUMENT,
    MOBILITY_HUB,
    MUSEUM,
    MUSIC,
    PARK,
    PLACE,
    PLACE_OF_WHORSHIP,
    POLICE,
    PORT,
    POST_OFFICE,
    PRISON,
    RECREATION_CENTER,
    RENTAL_AGENCY,
    RESTAURANT,
    SCHOOL,
    SCHOLAR,
    SCREENING_CENTER,
    SERVICE_POINT,
    SHOPPING_MALL,
    SOCIAL_SERVICES,
    SPORT_COMPLEX,
    SYNDICAT_INITIATIVE,
    SWIMMING_POOL,
    THEATER,
    TICKET_SALE_POINT,
    TOURISM_OFFICE,
    TOURISTIC_ATTRACTION,
    TRAIN_STATION,
    UNIVERSITY,
    VACCINATION_CENTER;

    companion object {
        /**
         * Compares the identifier exactly, including case. For example "HotelId" gives HOTEL, but
         * "hotelId" or "Hotel" fall through to PLACE. Null matches no string branch and also gives
         * PLACE.
         */
        fun fromString(subCategoryId: String?): PointOfInterestSubCategory {
            // Some constants have two keys: "RegionalEstablishmentId" and "AdministrativeCenterId"
            // both give ADMINISTRATIVE_CENTER, "PlaceId" and "PlaceOfWorshipId" both give
            // PLACE_OF_WHORSHIP, and "ScolarId" and "ScholarId" both give SCHOLAR. Key spellings
            // do not always follow the constant names: "VaccinationCentreId" and
            // "ScreeningCentreId" use "Centre", the JD_ID constants use keys containing "ByJD",
            // and CAMPING uses "CampSiteId". A new key must match the incoming text exactly, or it
            // silently becomes PLACE.
            return when (subCategoryId) {
                "FestivalHallId" -> FESTIVAL_HALL
                "RecreationCenterId" -> RECREATION_CENTER
                "HospitalId" -> HOSPITAL
                "ParkId" -> PARK
                "PortId" -> PORT
                "CommercialAgencyId" -> COMMERCIAL_AGENCY
                "AirportId" -> AIRPORT
                "HighSchoolId" -> HIGH_SCHOOL
                "TourismOfficeId" -> TOURISM_OFFICE
                "CinemaId" -> CINEMA
                "HotelId" -> HOTEL
                "LibraryId" -> LIBRARY
                "CircusId" -> CIRCUS
                "CommerceId" -> COMMERCE
                "EmploymentId" -> EMPLOYMENT
                "RentalAgencyId" -> RENTAL_AGENCY
                "MusicId" -> MUSIC
                "PostOfficeId" -> POST_OFFICE
                "RegionalEstablishmentId" -> ADMINISTRATIVE_CENTER
                "PrisonId" -> PRISON
                "ShoppingMallId" -> SHOPPING_MALL
                "PointOfInterestId" -> PLACE
                "SchoolId" -> SCHOOL
                "TouristicAttractionId" -> TOURISTIC_ATTRACTION
                "ScolarId" -> SCHOLAR
                "HostelId" -> HOSTEL
                "SwimmingPoolId" -> SWIMMING_POOL
                "BarId" -> BAR
                "CastleId" -> CASTLE
                "SportComplexId" -> SPORT_COMPLEX
                "SocialServicesId" -> SOCIAL_SERVICES
                "CampSiteId" -> CAMPING
                "AdministrativeCenterId" -> ADMINISTRATIVE_CENTER
                "ETelecyStationId" -> E_TELECY_STATION
                "ForestId" -> FOREST
                "PoliceId" -> POLICE
                "ConsulateId" -> CONSULATE
                "BikeRentalAgencyId" -> BIKE_RENTAL_AGENCY
                "ServicePointId" -> SERVICE_POINT
                "SyndicatInitiativeId" -> SYNDICAT_INITIATIVE
                "MuseumId" -> MUSEUM
                "CulturalCenterId" -> CULTURAL_CENTER
                "MobilityHubId" -> MOBILITY_HUB
                "ClinicId" -> CLINIC
                "MiddleSchoolByJDId" -> MIDDLE_SCHOOL_JD_ID
                "TrainStationId" -> TRAIN_STATION
                "PlaceId" -> PLACE_OF_WHORSHIP
                "VaccinationCentreId" -> VACCINATION_CENTER
                "PlaceOfWorshipId" -> PLACE_OF_WHORSHIP
                "CityHallId" -> CITY_HALL
                "MonumentId" -> MONUMENT
                "CemetoryId" -> CEMETORY
                "MiddleSchoolId" -> MIDDLE_SCHOOL
                "TicketSalePointId" -> TICKET_SALE_POINT
                "TheaterId" -> THEATER
                "UniversityId" -> UNIVERSITY
                "AreaOfActivityId" -> AREA_OF_ACTIVITY
                "ScreeningCentreId" -> SCREENING_CENTER
                "RestaurantId" -> RESTAURANT
                "BankId" -> BANK
                "CafeId" -> CAFE
                "InformationPointId" -> INFORMATION_POINT
                "HighSchoolByJDId" -> HIGH_SCHOOL_JD_ID
                "ScholarId" -> SCHOLAR
                else -> PLACE
            }
        }
    }
}
