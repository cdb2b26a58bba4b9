/*
 * Holds a benefit order's detail as Gson fills it from JSON, using the @Expose and @SerializedName
 * fields, and lets it be passed between Android components as a Parcelable. The outer type carries
 * plain order fields plus two lists: exchange records and groups, where each group holds its own
 * list of VO items. Writing goes through the outer fields first, then writes each list as a count
 * followed by each element's own writeToParcel output. Reading follows that exact order through
 * each nested constructor, so the write order and the read order must always change together.
 */
package com.brivira.pro.business.mine.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class BenefitOrderDetailResponse(
	@Expose
	@SerializedName("nextExchangeDate")
	val nextExchangeDate: Long,
	@Expose
	@SerializedName("pkgSkuId")
	val pkgSkuId: Long,
	@Expose
	@SerializedName("mobile")
	val mobile: String?,
	@Expose
	@SerializedName("status")
	val status: Int,
	@Expose
	@SerializedName("ruleDesc")
	val ruleDesc: String?,
	@Expose
	@SerializedName("mxxqOrderId")
	val mxxqOrderId: Long,
	@Expose
	@SerializedName("validityEndDate")
	val validityEndDate: Long,
	@Expose
	@SerializedName("validityStartDate")
	val validityStartDate: Long,
	@Expose
	@SerializedName("validityPeriod")
	val validityPeriod: String?,
	@Expose
	@SerializedName("mxxqRightInterestExchangeList")
	val mxxqRightInterestExchangeList: List<Exchange>,
	@Expose
	@SerializedName("rightInterestGroupVOList")
	val rightInterestGroupVOList: List<GroupVO>
) : Parcelable {

	/**
	 * One item inside a group. currentChoose is the only var in this file, so it is the only field
	 * that can change after parsing or unparcelling.
	 */
	data class VO (
		@Expose
		@SerializedName("bgImg")
		val bgImg: String?,
		@Expose
		@SerializedName("chooseType")
		val chooseType: Int,
		@Expose
		@SerializedName("currentChoose")
		var currentChoose: Int,
		@Expose
		@SerializedName("name")
		val name: String?,
		@Expose
		@SerializedName("rightSkuId")
		val rightSkuId: Long,
		@Expose
		@SerializedName("discountMoney")
		val discountMoney: BigDecimal
	): Parcelable {
		/**
		 * Reads values in the same order that writeToParcel writes them. The final cast only
		 * succeeds if a non-null BigDecimal was written.
		 */
		constructor(parcel: Parcel) : this(
			parcel.readString(),// bgImg
			parcel.readInt(),//chooseType
			parcel.readInt(),//currentChoose
			parcel.readString(),//name
			parcel.readLong(),//rightSkuId
			parcel.readSerializable() as BigDecimal
		) {
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(bgImg)
			parcel.writeInt(chooseType)
			parcel.writeInt(currentChoose)
			parcel.writeString(name)
			parcel.writeLong(rightSkuId)
			// Parcel has no BigDecimal writer, so the value goes through Java serialization and is
			// read back by readSerializable.
			parcel.writeSerializable(discountMoney)
		}

		/**
		 * Zero means the parcel carries no file descriptors.
		 */
		override fun describeContents(): Int {
			return 0
		}

		/**
		 * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks
		 * up when it rebuilds objects.
		 */
		companion object CREATOR: Parcelable.Creator<VO> {
			override fun createFromParcel(parcel: Parcel): VO {
				return VO(parcel)
			}

			/**
			 * Returns an array of nulls for the caller to fill.
			 */
			override fun newArray(size: Int): Array<VO?> {
				return arrayOfNulls(size)
			}
		}
	}

	data class Exchange (
		@Expose
		@SerializedName("assetOrderStatus")
		val assetOrderStatus: Int,
		@Expose
		@SerializedName("bgImg")
		val bgImg: String?,
		@Expose
		@SerializedName("exchangeOrderId")
		val exchangeOrderId: Long,
		@Expose
		@SerializedName("mobile")
		val mobile: String?,
		@Expose
		@SerializedName("mxxqOrderId")
		val mxxqOrderId: Long,
		@Expose
		@SerializedName("name")
		val name: String?,
		@Expose
		@SerializedName("paymentFee")
		val paymentFee: Double,
		@Expose
		@SerializedName("pkgSkuId")
		val pkgSkuId: Long,
		@Expose
		@SerializedName("rightGroupCode")
		val rightGroupCode: String?,
		@Expose
		@SerializedName("rightSkuId")
		val rightSkuId: Long,
		@Expose
		@SerializedName("status")
		val status: Int,
		@Expose
		@SerializedName("validityEndDate")
		val validityEndDate: Long,
		@Expose
		@SerializedName("validityStartDate")
		val validityStartDate: Long
	): Parcelable {
		/**
		 * These 13 reads must match, one for one and in order, the 13 writes in writeToParcel. A
		 * change to either one shifts every later value.
		 */
		constructor(parcel: Parcel) : this(
			parcel.readInt(),//assetOrderStatus
			parcel.readString(),//bgImg
			parcel.readLong(),//exchangeOrderId
			parcel.readString(),//mobile
			parcel.readLong(),//mxxqOrderId
			parcel.readString(),//name
			parcel.readDouble(),//paymentFee
			parcel.readLong(),//pkgSkuId
			parcel.readString(),//rightGroupCode
			parcel.readLong(),//rightSkuId
			parcel.readInt(),//status
			parcel.readLong(),//validityEndDate
			parcel.readLong()//validityStartDate
		) {
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeInt(assetOrderStatus)
			parcel.writeString(bgImg)
			parcel.writeLong(exchangeOrderId)
			parcel.writeString(mobile)
			parcel.writeLong(mxxqOrderId)
			parcel.writeString(name)
			// The payment fee travels as a Double, unlike VO's discountMoney, which is a
			// BigDecimal.
			parcel.writeDouble(paymentFee)
			parcel.writeLong(pkgSkuId)
			parcel.writeString(rightGroupCode)
			parcel.writeLong(rightSkuId)
			parcel.writeInt(status)
			parcel.writeLong(validityEndDate)
			parcel.writeLong(validityStartDate)
		}

		override fun describeContents(): Int {
			return 0
		}

		companion object CREATOR: Parcelable.Creator<Exchange> {
			override fun createFromParcel(parcel: Parcel): Exchange {
				return Exchange(parcel)
			}

			override fun newArray(size: Int): Array<Exchange?> {
				return arrayOfNulls(size)
			}
		}
	}

	data class GroupVO (
		@Expose
		@SerializedName("groupCode")
		val groupCode: String?,
		@Expose
		@SerializedName("groupName")
		val groupName: String?,
		@Expose
		@SerializedName("mustChooseNum")
		val mustChooseNum: Int,
		@Expose
		@SerializedName("rightInterestVOList")
		val rightInterestVOList: List<VO>
	): Parcelable {
		/**
		 * The list is read as a count followed by that many VO blocks, each parsed straight from
		 * the shared parcel. For example, a count of 2 consumes the next two VO field runs in
		 * sequence.
		 */
		constructor(parcel: Parcel) : this(
			parcel.readString(),//groupCode
			parcel.readString(),//groupName
			parcel.readInt(),//mustChooseNum
			parcel.readInt().let { size ->
				ArrayList<VO>(size).apply {
					// A count of 0 gives an empty list, which matches what writeToParcel writes
					// for an empty rightInterestVOList.
					repeat(size) { add(VO.CREATOR.createFromParcel(parcel)) }
				}
			} //rightInterestVOList
		) {
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(groupCode)
			parcel.writeString(groupName)
			parcel.writeInt(mustChooseNum)
			// element count followed by each element, without per-element null markers
			parcel.writeInt(rightInterestVOList.size)
			// Elements are written inline with flags 0, with no class name, so only VO's own
			// constructor can read them back.
			for (vo in rightInterestVOList) {
				vo.writeToParcel(parcel, 0)
			}
		}

		override fun describeContents(): Int {
			return 0
		}

		companion object CREATOR: Parcelable.Creator<GroupVO> {
			override fun createFromParcel(parcel: Parcel): GroupVO {
				return GroupVO(parcel)
			}

			override fun newArray(size: Int): Array<GroupVO?> {
				return arrayOfNulls(size)
			}
		}
	}

	//constructor
	constructor(parcel: Parcel) : this(
		parcel.readLong(),//nextExchangeDate
		parcel.readLong(),//pkgSkuId
		parcel.readString(),//mobile
		parcel.readInt(),//status
		parcel.readString(),//ruleDesc
		parcel.readLong(),//mxxqOrderId
		parcel.readLong(),//validityEndDate
		parcel.readLong(),//validityStartDate
		parcel.readString(),//validityPeriod
		parcel.readInt().let { size ->
			ArrayList<Exchange>(size).apply {
				// Exchanges are read before groups because writeToParcel writes the exchange list
				// first.
				repeat(size) { add(Exchange.CREATOR.createFromParcel(parcel)) }
			}
		}, //mxxqRightInterestExchangeList
		parcel.readInt().let { size ->
			ArrayList<GroupVO>(size).apply {
				// Each group reads its nested VO count and items itself, so the parcel position
				// after this step is past all nested VOs.
				repeat(size) { add(GroupVO.CREATOR.createFromParcel(parcel)) }
			}
		} //rightInterestGroupVOList
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(nextExchangeDate)
		parcel.writeLong(pkgSkuId)
		parcel.writeString(mobile)
		parcel.writeInt(status)
		parcel.writeString(ruleDesc)
		parcel.writeLong(mxxqOrderId)
		parcel.writeLong(validityEndDate)
		parcel.writeLong(validityStartDate)
		parcel.writeString(validityPeriod)
		// element count followed by each element, without per-element null markers
		parcel.writeInt(mxxqRightInterestExchangeList.size)
		for (exchange in mxxqRightInterestExchangeList) {
			exchange.writeToParcel(parcel, 0)
		}
		// Example stream with one exchange and one group of two VOs: count 1, the exchange fields,
		// count 1, the group fields, count 2, then two sets of VO fields.
		parcel.writeInt(rightInterestGroupVOList.size)
		for (vo in rightInterestGroupVOList) {
			vo.writeToParcel(parcel, 0)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The outer CREATOR is the entry point when this response is rebuilt from a parcel. It calls
	 * the parcel constructor, which in turn calls the nested creators.
	 */
	companion object CREATOR: Parcelable.Creator<BenefitOrderDetailResponse> {
		override fun createFromParcel(parcel: Parcel): BenefitOrderDetailResponse {
			return BenefitOrderDetailResponse(parcel)
		}

		override fun newArray(size: Int): Array<BenefitOrderDetailResponse?> {
			return arrayOfNulls(size)
		}
	}
}
