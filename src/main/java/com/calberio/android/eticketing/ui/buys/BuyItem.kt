/*
 * Models the items a user can buy as a sealed hierarchy: one origin–destination item without a
 * price, and two priced variants, one tied to an origin–destination pair and one plain. Each
 * concrete variant writes itself to a Parcel by hand, and its CREATOR reads the fields back in
 * exactly the same order. Lists and maps are written as a count followed by their entries. A
 * nullable installment is written as a presence flag. The base class also resolves filter labels
 * and sort orders from field paths such as "name" or "additionalData.<key>", and supplies a listId
 * that list code can use to tell entries apart.
 */
package com.calberio.android.eticketing.ui.buys

import android.os.Parcel
import android.os.Parcelable
import com.calberio.android.eticketing.data.PriceIncludingTaxes
import com.calberio.android.eticketing.data.ProductType
import com.calberio.android.eticketing.data.evidences.EvidenceItem
import com.calberio.android.eticketing.ui.od.ODItemPair
import com.`is`.android.sharedextensions.parseInteger

/**
 * Every variant overrides these shared properties, so getFilterLabel, getFilterOrder and listId
 * can work on any BuyItem without knowing which variant it holds.
 */
sealed class BuyItem {
    abstract val id: String
    abstract val name: String
    abstract val description: String
    abstract val requiredEvidences: List<EvidenceItem.MissingEvidenceItem>
    abstract val additionalData: Map<String, String>
    abstract val installments: List<Int>
    /**
     * Null means no installment has been chosen, which is also the constructor default in every
     * variant; in a parcel it becomes a 0 flag with no value after it.
     */
    abstract val selectedInstallment: Int?

    data class BuyItemOD(
            val providerId: String,
            override val id: String,
            val type: ProductType,
            override val name: String,
            override val description: String,
            override val requiredEvidences: List<EvidenceItem.MissingEvidenceItem>,
            val currency: String,
            val max: Int,
            override val additionalData: Map<String, String>,
            override val installments: List<Int>,
            override val selectedInstallment: Int? = null
    ) : BuyItem(), Parcelable {
        // Returns 0 because no file descriptors are written into the parcel.
        override fun describeContents(): Int = 0

        // The write order is the wire format: createFromParcel reads the fields back strictly in
        // sequence, so any field added or moved here must be added or moved at the same position
        // there, or every later read will be shifted.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(providerId)
            dest.writeString(id)
            // The enum is stored by its constant name; reading uses ProductType.valueOf, which
            // throws IllegalArgumentException if that name no longer exists.
            dest.writeString(type.name)
            dest.writeString(name)
            dest.writeString(description)
            // Evidences are written inline through their own writeToParcel rather than
            // writeParcelable, so no class name is stored; the reader must call
            // MissingEvidenceItem.CREATOR directly, count times.
            dest.writeInt(requiredEvidences.size)
            requiredEvidences.forEach { it.writeToParcel(dest, flags) }
            dest.writeString(currency)
            dest.writeInt(max)
            // The map is flattened to its size followed by alternating key and value strings, for
            // example {"zone": "2"} becomes 1, "zone", "2".
            dest.writeInt(additionalData.size)
            additionalData.forEach {
                dest.writeString(it.key)
                dest.writeString(it.value)
            }
            dest.writeInt(installments.size)
            installments.forEach {
                dest.writeInt(it)
            }
            // A nullable Int is encoded as a flag and then an optional value: null writes just 0,
            // while 3 writes 1 followed by 3.
            if (selectedInstallment == null) {
                dest.writeInt(0) // false
            } else {
                dest.writeInt(1) // true
                dest.writeInt(selectedInstallment)
            }
        }

        // Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
        // contract looks up when it recreates a BuyItemOD.
        companion object CREATOR : Parcelable.Creator<BuyItemOD> {
            override fun createFromParcel(parcel: Parcel): BuyItemOD {
                val providerId = parcel.readString()
                val id = parcel.readString()
                val type = ProductType.valueOf(parcel.readString())
                val name = parcel.readString()
                val description = parcel.readString()
                val requiredEvidencesCount = parcel.readInt()
                val missingEvidences = mutableListOf<EvidenceItem.MissingEvidenceItem>()
                // A count of zero gives an empty range, so the list simply stays empty.
                for (i in 0.until(requiredEvidencesCount)) {
                    missingEvidences.add(EvidenceItem.MissingEvidenceItem.CREATOR.createFromParcel(parcel))
                }
                val currency = parcel.readString()
                val max = parcel.readInt()
                val additionalDataCount = parcel.readInt()
                val additionalData = mutableMapOf<String, String>()
                for (i in 0.until(additionalDataCount)) {
                    // Keys come from a map on the write side, so each key appears only once and no
                    // entry is overwritten here.
                    additionalData[parcel.readString()] = parcel.readString()
                }
                val installmentsCount = parcel.readInt()
                val installments = mutableListOf<Int>()
                for (i in 0.until(installmentsCount)) {
                    installments.add(parcel.readInt())
                }
                // The flag is read first, and the second readInt runs only when the flag is
                // non-zero, matching the one- or two-int layout that writeToParcel produces.
                val selectedInstallment: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                return BuyItemOD(
                        providerId = providerId,
                        id = id,
                        type = type,
                        name = name,
                        description = description,
                        requiredEvidences = missingEvidences,
                        currency = currency,
                        max = max,
                        additionalData = additionalData,
                        installments = installments,
                        selectedInstallment = selectedInstallment
                )
            }

            /**
             * Needed by the Parcelable.Creator contract to allocate arrays of this type; the slots
             * start as null.
             */
            override fun newArray(size: Int): Array<BuyItemOD?> = arrayOfNulls(size)
        }
    }

    /**
     * Adds quantity, price, provider and product type on top of BuyItem, so code that needs
     * pricing can match this branch without caring whether an origin–destination pair is attached.
     */
    sealed class BuyItemWithPrice : BuyItem() {

        abstract val max: Int

        abstract val quantity: Int

        abstract val price: PriceIncludingTaxes

        abstract val providerId: String

        abstract val type: ProductType

        /**
         * The JvmName pins the getter name for Java callers. The value is the origin–destination
         * pair for a BuyItemODProduct and null for a BuyItemProduct.
         */
        @get:JvmName("getODItemPair")
        val odItemPair: ODItemPair?
            get() = (this as? BuyItemODProduct)?.originDestination

        data class BuyItemODProduct(
                override val id: String,
                override val providerId: String,
                val parentId: String,
                val randomId: String,
                override val type: ProductType,
                override val name: String,
                override val description: String,
                override val quantity: Int,
                override val price: PriceIncludingTaxes,
                override val max: Int,
                override val requiredEvidences: List<EvidenceItem.MissingEvidenceItem>,
                override val additionalData: Map<String, String>,
                val originDestination: ODItemPair,
                override val installments: List<Int>,
                override val selectedInstallment: Int? = null
        ) : BuyItemWithPrice(), Parcelable {

            /**
             * Joins the product id, the origin id, the destination id and randomId with no
             * separator. For example, id "A", origin "1", destination "2" and randomId "r" give
             * "A121r"… more precisely "A" + "1" + "2" + "r" = "A12r". Because randomId is part of
             * it, two entries for the same product and route can still get different listIds.
             */
            override val listId: String
                get() = "$id${originDestination.origin.id}${originDestination.destination.id}$randomId"

            override fun describeContents(): Int = 0

            /**
             * Its layout differs from the other variants: id comes before providerId, and parentId
             * and randomId follow. Only this class's CREATOR can read it back.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(id)
                dest.writeString(providerId)
                dest.writeString(parentId)
                dest.writeString(randomId)
                dest.writeString(type.name)
                dest.writeString(name)
                dest.writeString(description)
                dest.writeInt(quantity)
                // writeParcelable stores the class name as well as the contents, which is why the
                // reader has to pass a class loader to readParcelable.
                dest.writeParcelable(price, flags)
                dest.writeInt(max)
                dest.writeInt(requiredEvidences.size)
                requiredEvidences.forEach { it.writeToParcel(dest, flags) }
                dest.writeInt(additionalData.size)
                additionalData.forEach {
                    dest.writeString(it.key)
                    dest.writeString(it.value)
                }
                // The pair is written inline after additionalData and before the installments; the
                // reader calls ODItemPair.CREATOR at the same point.
                originDestination.writeToParcel(dest, flags)
                dest.writeInt(installments.size)
                installments.forEach {
                    dest.writeInt(it)
                }
                if (selectedInstallment == null) {
                    dest.writeInt(0) // false
                } else {
                    dest.writeInt(1) // true
                    dest.writeInt(selectedInstallment)
                }
            }

            companion object CREATOR : Parcelable.Creator<BuyItemODProduct> {
                override fun createFromParcel(parcel: Parcel): BuyItemODProduct {
                    val id = parcel.readString()
                    val providerId = parcel.readString()
                    val parentId = parcel.readString()
                    val randomId = parcel.readString()
                    val type = ProductType.valueOf(parcel.readString())
                    val name = parcel.readString()
                    val description = parcel.readString()
                    val quantity = parcel.readInt()
                    // The class loader lets readParcelable resolve the PriceIncludingTaxes class
                    // name written at write time. The !! makes a missing price fail with a
                    // NullPointerException instead of returning a null price.
                    val price = parcel.readParcelable<PriceIncludingTaxes>(BuyItemODProduct::class.java.classLoader)!!
                    val max = parcel.readInt()
                    val missingEvidencesCount = parcel.readInt()
                    val missingEvidences = mutableListOf<EvidenceItem.MissingEvidenceItem>()
                    for (i in 0.until(missingEvidencesCount)) {
                        missingEvidences.add(EvidenceItem.MissingEvidenceItem.CREATOR.createFromParcel(parcel))
                    }
                    val additionalDataCount = parcel.readInt()
                    val additionalData = mutableMapOf<String, String>()
                    for (i in 0.until(additionalDataCount)) {
                        additionalData[parcel.readString()] = parcel.readString()
                    }
                    // Read at exactly this point because writeToParcel writes originDestination
                    // between additionalData and the installments.
                    val originDestination = ODItemPair.CREATOR.createFromParcel(parcel)
                    val installmentsCount = parcel.readInt()
                    val installments = mutableListOf<Int>()
                    for (i in 0.until(installmentsCount)) {
                        installments.add(parcel.readInt())
                    }
                    val selectedInstallment: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                    return BuyItemODProduct(
                            id = id,
                            providerId = providerId,
                            parentId = parentId,
                            randomId = randomId,
                            type = type,
                            name = name,
                            description = description,
                            quantity = quantity,
                            price = price,
                            max = max,
                            requiredEvidences = missingEvidences,
                            additionalData = additionalData,
                            originDestination = originDestination,
                            installments = installments,
                            selectedInstallment = selectedInstallment
                    )
                }

                override fun newArray(size: Int): Array<BuyItemODProduct?> = arrayOfNulls(size)
            }
        }

        /**
         * Same fields as BuyItemODProduct minus parentId, randomId and originDestination. Since it
         * does not override listId, listId falls back to id.
         */
        data class BuyItemProduct(
                override val providerId: String,
                override val id: String,
                override val type: ProductType,
                override val name: String,
                override val description: String,
                override val quantity: Int,
                override val price: PriceIncludingTaxes,
                override val max: Int,
                override val requiredEvidences: List<EvidenceItem.MissingEvidenceItem>,
                override val additionalData: Map<String, String>,
                override val installments: List<Int>,
                override val selectedInstallment: Int? = null
        ) : BuyItemWithPrice(), Parcelable {
            override fun describeContents(): Int = 0

            /**
             * The field order here starts with providerId and then id, the opposite of
             * BuyItemODProduct, so the two formats cannot be read with each other's CREATOR.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(providerId)
                dest.writeString(id)
                dest.writeString(type.name)
                dest.writeString(name)
                dest.writeString(description)
                dest.writeInt(quantity)
                dest.writeParcelable(price, flags)
                dest.writeInt(max)
                dest.writeInt(requiredEvidences.size)
                requiredEvidences.forEach { it.writeToParcel(dest, flags) }
                dest.writeInt(additionalData.size)
                additionalData.forEach {
                    dest.writeString(it.key)
                    dest.writeString(it.value)
                }
                dest.writeInt(installments.size)
                installments.forEach {
                    dest.writeInt(it)
                }
                if (selectedInstallment == null) {
                    dest.writeInt(0) // false
                } else {
                    dest.writeInt(1) // true
                    dest.writeInt(selectedInstallment)
                }
            }

            companion object CREATOR : Parcelable.Creator<BuyItemProduct> {
                override fun createFromParcel(parcel: Parcel): BuyItemProduct {
                    val providerId = parcel.readString()
                    val id = parcel.readString()
                    val type = ProductType.valueOf(parcel.readString())
                    val name = parcel.readString()
                    val description = parcel.readString()
                    val quantity = parcel.readInt()
                    // As in BuyItemODProduct, the class loader resolves the stored class name, and
                    // !! turns a null price into an exception.
                    val price = parcel.readParcelable<PriceIncludingTaxes>(BuyItemProduct::class.java.classLoader)!!
                    val max = parcel.readInt()
                    val missingEvidencesCount = parcel.readInt()
                    val missingEvidences = mutableListOf<EvidenceItem.MissingEvidenceItem>()
                    for (i in 0.until(missingEvidencesCount)) {
                        missingEvidences.add(EvidenceItem.MissingEvidenceItem.CREATOR.createFromParcel(parcel))
                    }
                    val additionalDataCount = parcel.readInt()
                    val additionalData = mutableMapOf<String, String>()
                    for (i in 0.until(additionalDataCount)) {
                        additionalData[parcel.readString()] = parcel.readString()
                    }
                    val installmentsCount = parcel.readInt()
                    val installments = mutableListOf<Int>()
                    for (i in 0.until(installmentsCount)) {
                        installments.add(parcel.readInt())
                    }
                    val selectedInstallment: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                    return BuyItemProduct(
                            providerId = providerId,
                            id = id,
                            type = type,
                            name = name,
                            description = description,
                            quantity = quantity,
                            price = price,
                            max = max,
                            requiredEvidences = missingEvidences,
                            additionalData = additionalData,
                            installments = installments,
                            selectedInstallment = selectedInstallment
                    )
                }

                override fun newArray(size: Int): Array<BuyItemProduct?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Turns a field path into a display value. "name" returns name, "description" returns
     * description, and "additionalData.zone" returns additionalData["zone"], or null if that key
     * is absent. Any other single word, or a path that split rejects, returns null.
     */
    fun getFilterLabel(labelField: String): String? =
            with(split(labelField)) {
                when (size) {
                    1 -> {
                        when (get(0)) {
                            NAME -> name
                            DESCRIPTION -> description
                            else -> null
                        }
                    }
                    2 -> additionalData[get(1)]
                    else -> null
                }
            }

    /**
     * Only an "additionalData.<key>" path can give an order: the stored string is converted with
     * parseInteger, passing null as its argument. A single-part path such as "name" always yields
     * null.
     */
    fun getFilterOrder(orderField: String): Int? =
            with(split(orderField)) {
                when (size) {
                    1 -> null
                    2 -> additionalData[get(1)].parseInteger(null)
                    else -> null
                }
            }

    /**
     * Splits on "." and keeps the result only if it has one part, or two parts with
     * "additionalData" as the first. Otherwise it returns an empty list, and callers map that to
     * null through their else branch. For example, "extra.zone" and "a.b.c" both give an empty
     * list. An empty string gives [""], which has one part, and then matches nothing.
     */
    private fun split(dataField: String): List<String> =
            dataField.split(ADDITIONAL_DATA_DELIMITER).run {
                when {
                    size !in 1..2 -> emptyList()
                    size == 2 && get(0) != ADDITIONAL_DATA -> emptyList()
                    else -> this
                }
            }

    /**
     * By default, items are identified by id in lists; BuyItemODProduct overrides this so the
     * route and randomId are included too.
     */
    open val listId: String
        get() = id

    /**
     * These are the literal path tokens that split, getFilterLabel and getFilterOrder compare
     * against, so renaming one changes which field paths resolve.
     */
    companion object {
        private const val ADDITIONAL_DATA = "additionalData"
        private const val ADDITIONAL_DATA_DELIMITER = "."
        private const val NAME = "name"
        private const val DESCRIPTION = "description"
    }
}
