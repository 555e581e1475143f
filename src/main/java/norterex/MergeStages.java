/*
 * Holds up to four merge-stage entries for one path as an immutable value. Instances are built
 * only through withStage, which copies the existing stages and fills one empty slot, so a stage is
 * set at most once. getStage, hasStage and hasConflict read the slots, and equality compares all
 * four by value.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergeStages {
	public final TreeEntry ours;
	public final TreeEntry theirs;
	public final TreeEntry base;
	public final TreeEntry extra;

	/**
	 * Creates new MergeStages by setting the specified, still empty stage.
	 *
	 * @param current Current merge stages, or <code>null</code>.
	 * @param stage   Stage to set.
	 * @param entry   New stage value.
	 * @return New merge stages instance.
	 */
	public static MergeStages withStage(@Nullable MergeStages current,
										@NotNull MergeStage stage,
										@NotNull TreeEntry entry) {
		// Each branch asserts that the target slot is still empty and copies the other three from
		// current. For example, withStage(null, BASE, b) sets only base, and applying THEIRS with
		// t to that result gives base b and theirs t.
		if (stage == MergeStage.OURS) {
			Assertions.assertTrue(current == null || current.ours == null);
			return new MergeStages(
					entry,
					current != null ? current.theirs : null,
					current != null ? current.base : null,
					current != null ? current.extra : null);
		} else if (stage == MergeStage.THEIRS) {
			Assertions.assertTrue(current == null || current.theirs == null);
			return new MergeStages(
					current != null ? current.ours : null,
					entry,
					current != null ? current.base : null,
					current != null ? current.extra : null);
		} else if (stage == MergeStage.BASE) {
			Assertions.assertTrue(current == null || current.base == null);
			return new MergeStages(
					current != null ? current.ours : null,
					current != null ? current.theirs : null,
					entry,
					current != null ? current.extra : null);
		} else if (stage == MergeStage.EXTRA) {
			Assertions.assertTrue(current == null || current.extra == null);
			return new MergeStages(
					current != null ? current.ours : null,
					current != null ? current.theirs : null,
					current != null ? current.base : null,
					entry);
		} else {
			// Any stage outside the four handled ones throws, here and in getStage and hasStage.
			throw new DiffRuntimeException();
		}
	}

	/**
	 * Private, so every instance goes through withStage and its empty-slot checks.
	 */
	private MergeStages(@Nullable TreeEntry ours, @Nullable TreeEntry theirs, @Nullable TreeEntry base, @Nullable TreeEntry extra) {
		this.ours = ours;
		this.theirs = theirs;
		this.base = base;
		this.extra = extra;
	}

	@Nullable
	public TreeEntry getStage(MergeStage stage) {
		if (stage == MergeStage.OURS) {
			return ours;
		} else if (stage == MergeStage.THEIRS) {
			return theirs;
		} else if (stage == MergeStage.BASE) {
			return base;
		} else if (stage == MergeStage.EXTRA) {
			return extra;
		} else {
			throw new DiffRuntimeException();
		}
	}

	public boolean hasStage(MergeStage stage) {
		if (stage == MergeStage.OURS) {
			return ours != null;
		} else if (stage == MergeStage.THEIRS) {
			return theirs != null;
		} else if (stage == MergeStage.BASE) {
			return base != null;
		} else if (stage == MergeStage.EXTRA) {
			return extra != null;
		} else {
			throw new DiffRuntimeException();
		}
	}

	public boolean hasConflict() {
		// Ours alone is not a conflict; any other stage present is.
		return theirs != null || base != null || extra != null;
	}

	@Override
	public int hashCode() {
		return Objects.hash(ours, theirs, base, extra);
	}

	@Override
	public boolean equals(Object o) {
		// Value equality delegating to each TreeEntry's equals, kept consistent with hashCode over
		// the same four fields.
		if (o instanceof MergeStages) {
			MergeStages stages = (MergeStages) o;
			return Objects.equals(this.ours, stages.ours) &&
					Objects.equals(this.theirs, stages.theirs) &&
					Objects.equals(this.base, stages.base) &&
					Objects.equals(this.extra, stages.extra);
		} else {
			return false;
		}
	}
}
